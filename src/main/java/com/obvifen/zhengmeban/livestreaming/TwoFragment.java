/*
 * Shows the next live broadcast and its doctor, plus a header video and a list of preview videos,
 * all filled from one JSON response. lazyLoad calls initData, which fetches the response on a new
 * thread and posts it to handler as a message with what=1. handleMessage then writes the doctor
 * fields, the live page URL and the two preview lists, and the click listeners and MyListAdapter
 * read these fields later. Until the first response is handled, doctorId is "0", tel is null,
 * zhiboUrl has its initial value and both lists are empty. The call button and the live image
 * first require a non-empty stored token; otherwise they show a login dialog.
 */
package com.obvifen.zhengmeban.livestreaming;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.activity.FanLiActivity;
import com.obvifen.zhengmeban.homepage.DoctorDetailsActivity;
import com.obvifen.zhengmeban.homepage.VideoDisplayActivity2;
import com.obvifen.zhengmeban.utils.BaseFragment;
import com.obvifen.zhengmeban.utils.CircleImageView;
import com.obvifen.zhengmeban.utils.GetJsonDataUtils;
import com.obvifen.zhengmeban.utils.LoginDailog;
import com.obvifen.zhengmeban.utils.Sp;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;
import com.obvifen.zhengmeban.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoFragment extends BaseFragment {
    /**
     * Rows for the preview list: the previews from index 1 onward. MyListAdapter and its row
     * clicks read them by position.
     */
    List<TwoFraLisAdapter> twoLs = new ArrayList<>();
    /**
     * Holds at most one entry, the preview at index 0, which fills the header card and is opened
     * by toVideo.
     */
    List<TwoFraLisAdapter> twoLsTitle = new ArrayList<>();
    LinearLayout to_fanli;
    ListView mFtwoLs;
    TextView fTwoSynopsis, fTwoWantto,titleTwo,likeTwo;
    /**
     * Sent as the doctorId extra to DoctorDetailsActivity; it stays "0" until a response sets it
     * from the doctor's _id.
     */
    String doctorId = "0";
    CircleImageView ivAvatarTwo;
    TextView tvTitleTwo, tvExperienceTwo, tvNameTwo;
    ImageView fTwoImage, picTwo;
    Button fTwoButton;
    ScrollView sctwo;
    RelativeLayout fragmentTwoSynopsis;
    private String tel;
    /**
     * Replaced by a new instance on each handled response rather than notified of changes.
     */
    private MyListAdapter adapter;
    //直播地址
    String zhiboUrl = "";
    RelativeLayout toVideo;
    @Override
    protected void lazyLoad() {
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment adds the returned view to
        // container itself.
        View inflate = inflater.inflate(R.layout.fragment_two, container, false);
        mFtwoLs = (ListView) inflate.findViewById(R.id.m_f_two_ls);
        fTwoSynopsis = (TextView) inflate.findViewById(R.id.f_two_synopsis);
        to_fanli = (LinearLayout) inflate.findViewById(R.id.to_fanli);
        fTwoWantto = (TextView) inflate.findViewById(R.id.f_two_wantto);
        toVideo = (RelativeLayout) inflate.findViewById(R.id.to_video);
        fTwoImage = (ImageView) inflate.findViewById(R.id.f_two_image);
        ivAvatarTwo = (CircleImageView) inflate.findViewById(R.id.iv_avatar_two);
        tvTitleTwo = (TextView) inflate.findViewById(R.id.tv_title_two);
        tvExperienceTwo = (TextView) inflate.findViewById(R.id.tv_experience_two);
        tvNameTwo = (TextView) inflate.findViewById(R.id.tv_name_two);
        fTwoButton = (Button) inflate.findViewById(R.id.f_two_button);
        picTwo=(ImageView)inflate.findViewById(R.id.pic_two);
        titleTwo=(TextView)inflate.findViewById(R.id.title_two);
        likeTwo=(TextView)inflate.findViewById(R.id.like_two);

        // Opens FanLiActivity; this row is made visible only when the loaded doctor has rebate
        // true.
        to_fanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FanLiActivity.class));
            }
        });
        toVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), VideoDisplayActivity2.class);
                // The header video id comes from twoLsTitle.get(0), which is filled only after the
                // first response has been handled; until then a tap opens nothing.
                if (twoLsTitle.isEmpty()) {
                    return;
                }
                intent.putExtra("VideoId",twoLsTitle.get(0).getId());
                startActivity(intent);
            }
        });
        // With a non-empty token, the tap asks for confirmation before dialling the doctor's tel.
        // With an empty one, it shows a LoginDailog whose two callbacks only dismiss it, so no
        // login screen is started from here.
        fTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Sp.getString(getActivity(), "token", "").equals("")) {
                    Dialog alertDialog = new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("是否拨打客服咨询电话？")
                            .setIcon(R.drawable.ic_launcher)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.CALL");
                                    // tel holds the doctor's "tel" from the last response and
                                    // stays null until data has loaded, when nothing is dialled.
                                    // ACTION_CALL dials without a confirmation screen and needs
                                    // the CALL_PHONE permission.
                                    if (tel == null) {
                                        return;
                                    }
                                    intent.setData(Uri.parse("tel:" + tel));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();
                    alertDialog.show();
                }else {
                    final LoginDailog confirmDialog = new LoginDailog(getActivity(),"只需一步登录，马上勾搭医生", "一会再说", "登录");
                    confirmDialog.setTitle(null);//可以设空
                    confirmDialog.show();
                    confirmDialog.setClicklistener(new LoginDailog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            confirmDialog.dismiss();
                        }
                        @Override
                        public void doCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                }
            }
        });

        sctwo = (ScrollView) inflate.findViewById(R.id.sc_two);
        sctwo.smoothScrollTo(0, 20);
        // Opens WebActivity with zhiboUrl, the next live's url field; before any response this is
        // still the field's initial value.
        fTwoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Sp.getString(getActivity(), "token", "").equals("")){
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("zhiboUrl", zhiboUrl);
                    startActivity(intent);
                }else {
                    final LoginDailog confirmDialog = new LoginDailog(getActivity(),"只需一步登录，马上勾搭医生", "一会再说", "登录");
                    confirmDialog.setTitle(null);//可以设空
                    confirmDialog.show();
                    confirmDialog.setClicklistener(new LoginDailog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            confirmDialog.dismiss();
                        }
                        @Override
                        public void doCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                }
            }
        });
        fragmentTwoSynopsis = (RelativeLayout) inflate.findViewById(R.id.fragment_two_synopsis);
        // Opens the doctor's detail screen with whichever doctorId the last handled response set.
        fragmentTwoSynopsis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DoctorDetailsActivity.class);
                intent.putExtra("doctorId", doctorId);
                startActivity(intent);
            }
        });

        return inflate;
    }

    /**
     * Runs the blocking fetch off the UI thread. The result goes back to handler as message
     * what=1, null included, so views are only touched in handleMessage.
     */
    private void initData() {
        new Thread() {
            @Override
            public void run() {
                GetJsonDataUtils gd = new GetJsonDataUtils();
                JSONObject ja = gd.getJsonObject(UrlZhengMeBan.ZHENGMEBAN + UrlZhengMeBan.ZHIBOYEMIAN);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = ja;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment
     * and handleMessage runs there; that must be the UI thread for the view updates below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A null result leaves the previous lists, views and field values untouched.
                if (msg.obj != null) {
                    // Emptied here on the UI thread, and only when new data has come.
                    twoLs.clear();
                    twoLsTitle.clear();
                    JSONObject jo = (JSONObject) msg.obj;
                    // Any missing key or wrong type throws JSONException and stops the rest. Views
                    // set before the throw keep their new values, the lists stay partly filled,
                    // and the adapter is not replaced.
                    try {
                        JSONArray previewJarray = jo.getJSONArray("preview");
                        // next describes the upcoming live: its pic, title, like count, url and
                        // its doctor object.
                        JSONObject doctorJso = jo.getJSONObject("next").getJSONObject("doctor");
                        ImageLoader.getInstance().displayImage(jo.getJSONObject("next").getString("pic"), fTwoImage);
                        doctorId = doctorJso.getString("_id");
                        ImageLoader.getInstance().displayImage(doctorJso.getString("avatar"), ivAvatarTwo);
                        // Kept for the call dialog opened by fTwoButton.
                        tel = doctorJso.getString("tel");
                        tvTitleTwo.setText(doctorJso.getString("title"));
                        tvExperienceTwo.setText(doctorJso.getString("hospital"));
                        tvNameTwo.setText(doctorJso.getString("name"));
                        fTwoSynopsis.setText(jo.getJSONObject("next").getString("title"));
                        fTwoWantto.setText(jo.getJSONObject("next").getString("like"));
                        // Read later by the fTwoImage listener and passed on to WebActivity.
                        zhiboUrl = jo.getJSONObject("next").getString("url");
                        // to_fanli shows only while the next live's doctor gives a rebate.
                        if (doctorJso.getBoolean("rebate")){
                            to_fanli.setVisibility(View.VISIBLE);
                        }else{
                            to_fanli.setVisibility(View.GONE);
                        }
                        // With more than one preview, index 0 becomes the header entry in
                        // twoLsTitle and every later index becomes a list row in twoLs. For
                        // example, 3 previews give 1 header and 2 rows. With exactly one preview,
                        // the else branch below reads only index 0 into the header; with none,
                        // both stay empty.
                        if (previewJarray.length()>1){
                            for (int i = 0; i < previewJarray.length(); i++) {
                                JSONObject previewJob = previewJarray.getJSONObject(i);
                                TwoFraLisAdapter twoFraLisA = new TwoFraLisAdapter();
                                String title = previewJob.getJSONObject("video").getString("title");
                                String _id = previewJob.getJSONObject("video").getString("_id");
                                String pic = previewJob.getJSONObject("video").getString("pic");
                                String like = previewJob.getJSONObject("video").getString("like");
                                twoFraLisA.setId(_id);
                                twoFraLisA.setImage(pic);
                                twoFraLisA.setName(title);
                                twoFraLisA.setWangto(like);
                                if(i==0){
                                    twoLsTitle.add(twoFraLisA);
                                }else{
                                    twoLs.add(twoFraLisA);
                                }
                            }
                        }else if (previewJarray.length() == 1){
                            JSONObject previewJob = previewJarray.getJSONObject(0);
                            TwoFraLisAdapter twoFraLisA = new TwoFraLisAdapter();
                            String title = previewJob.getJSONObject("video").getString("title");
                            String _id = previewJob.getJSONObject("video").getString("_id");
                            String pic = previewJob.getJSONObject("video").getString("pic");
                            String like = previewJob.getJSONObject("video").getString("like");
                            twoFraLisA.setId(_id);
                            twoFraLisA.setImage(pic);
                            twoFraLisA.setName(title);
                            twoFraLisA.setWangto(like);
                            twoLsTitle.add(twoFraLisA);
                        }
                        // Fills the header card from the single title entry: its image, its name
                        // and its like count followed by 人想做.
                        if (!twoLsTitle.isEmpty()){
                            ImageLoader.getInstance().displayImage(twoLsTitle.get(0).getImage(),picTwo);
                            titleTwo.setText(twoLsTitle.get(0).getName());
                            likeTwo.setText(twoLsTitle.get(0).getWangto()+"人想做");
                        }
                        if (twoLs != null) {
                            // A new adapter on every response makes the ListView rebind all rows
                            // from the current twoLs.
                            adapter = new MyListAdapter();
                            mFtwoLs.setAdapter(adapter);
                            // Called after setAdapter, so the new adapter is already attached when
                            // it runs.
                            Utils.setListViewHeightBasedOnChildren(mFtwoLs);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * Binds each entry of twoLs to a fragment_two_adapter_list row. It reads the fragment's field
     * directly, so it shows whatever twoLs holds when the ListView asks.
     */
    class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return twoLs.size();
        }

        @Override
        public Object getItem(int position) {
            return twoLs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHoder vh;
            if (convertView == null) {
                vh = new ViewHoder();
                // Inflated with a null parent, so the ListView supplies the row's layout params
                // when it adds it.
                convertView = View.inflate(getActivity(), R.layout.fragment_two_adapter_list, null);
                vh.fTwoAdapterImage = (ImageView) convertView.findViewById(R.id.f_two_adapter_image);
                vh.fTwoAdapterSynopsis = (TextView) convertView.findViewById(R.id.f_two_adapter_synopsis);
                vh.tovideo=(LinearLayout)convertView.findViewById(R.id.tovideo);
                vh.fTwoAdapterWantto = (TextView) convertView.findViewById(R.id.f_two_adapter_wantto);
                convertView.setTag(vh);
            } else {
                vh = (ViewHoder) convertView.getTag();
            }
            // The like count gets the same 人想做 suffix as the header card.
            ImageLoader.getInstance().displayImage(twoLs.get(position).getImage(), vh.fTwoAdapterImage);
            vh.fTwoAdapterSynopsis.setText(twoLs.get(position).getName());
            vh.fTwoAdapterWantto.setText(twoLs.get(position).getWangto() + "人想做");
            vh.tovideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), VideoDisplayActivity2.class);
                    intent.putExtra("VideoId",twoLs.get(position).getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views so findViewById runs only once per inflated row.
         */
        class ViewHoder {
            ImageView fTwoAdapterImage;
            TextView fTwoAdapterSynopsis, fTwoAdapterWantto;
            LinearLayout tovideo;
        }
    }

}
