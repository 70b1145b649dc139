/*
 * Runs a search page that offers two grids of suggested terms, taken from the "words" and
 * "doctors" intent extras, and shows the doctors and videos that match a search word. Typing runs
 * afterTextChanged, which switches the button between search (搜索) and cancel (取消) through the
 * shared canSearch flag. The button and the Enter key go through toSouSuo, while grid taps call
 * initdata directly. initdata hides the suggestion area, shows the result list and posts the word
 * on a worker thread, and the JSON object comes back to the handler as message 0. The handler
 * rebuilds approveList and lsSeek from the "doctors" and "videos" arrays and sets a new
 * DoctorAdapter and MyListAdapter on the two lists.
 */
package com.obvifen.zhengmeban.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.utils.CircleImageView;
import com.obvifen.zhengmeban.utils.PostDataUtils;
import com.obvifen.zhengmeban.utils.Tag;
import com.obvifen.zhengmeban.utils.TagListView;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;
import com.obvifen.zhengmeban.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//搜索
/**
 * 搜索页
 */

public class SeekActivity extends Activity implements TextWatcher {

    ListView seekDoctorList;
    LinearLayout seekTop;
    EditText edSeek;
    TextView tvBtn;
    TextView tv_toast;
    ImageView ivSeekClean;
    /**
     * Set true only when afterTextChanged sees non-empty text. It is reset to false by
     * afterTextChanged on empty text and by each parsed result. toSouSuo reads it to decide
     * between searching and closing the page.
     */
    boolean canSearch = false;
    String doctorID;
    GridView seekFirstGrid, seekTwoGrid;
    /**
     * Both lists are replaced in onCreate by the intent's string lists, before the grid adapters
     * are created, so the grids show the intent's terms.
     */
    List<String> firstList = new ArrayList<String>();
    List<String> twoList = new ArrayList<String>();
    ListView seekDetailsList;
    List<Tag> lsDoctor = new ArrayList<Tag>();
    private MyFirstGridAdapter firstAdapter;
    private MyTwoGridAdapter twoAdapter;
    /**
     * Holds the video results shown by MyListAdapter; approveList, declared further down, holds
     * the doctor results for DoctorAdapter.
     */
    List<SeekAdapter> lsSeek = new ArrayList<SeekAdapter>();
    MyListAdapter adapterL;
    DoctorAdapter doctorAdapter;

    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            // lsSeek is emptied before the null check, so even a null response clears the video
            // rows, while approveList is cleared only when a response is present.
            lsSeek.clear();
            if (msg.what == 0 && msg.obj != null) {
                final JSONObject jo = (JSONObject) msg.obj;
                try {
                    approveList.clear();
                    lsSeek.clear();
                    // org.json's getJSONArray throws JSONException instead of returning null when
                    // "doctors" is missing or is not an array. Such a response skips the videos
                    // section and the tv_toast update and goes straight to the catch.
                    JSONArray ja = jo.getJSONArray("doctors");
                    if (ja != null) {
                        // A parsed doctors section puts the button back in cancel mode, the same
                        // state as an empty box.
                        tvBtn.setText("取消");
                        canSearch = false;
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo1 = ja.getJSONObject(i);
                            ApproveListAdapter aada = new ApproveListAdapter();
                            aada.setId(jo1.getString("_id"));
                            aada.setImage(jo1.getString("avatar"));
                            aada.setName(jo1.getString("name"));
                            aada.setLable(jo1.getString("title"));
                            aada.setSynopsis(jo1.getString("experience"));
                            JSONObject jo2 = jo1.getJSONObject("case");
                            JSONArray array = jo2.getJSONArray("keywords");
                            List<Tag> lsTa = new ArrayList<Tag>();
                            for (int j = 0; j < array.length(); j++) {
                                Tag ta = new Tag();
                                // Each keyword tag of a doctor gets the doctor's index i as its
                                // id, so all tags of the third doctor carry id 2, and each tag is
                                // marked checked.
                                ta.setId(i);
                                ta.setChecked(true);
                                ta.setTitle(array.getString(j));
                                lsTa.add(ta);
                            }
                            aada.setLs(lsTa);
                            approveList.add(aada);


                        }
                        // A new adapter is built for each response and set before
                        // Utils.setListViewHeightBasedOnChildren is called, so the height call
                        // runs with the new adapter in place.
                        doctorAdapter = new DoctorAdapter();
                        seekDoctorList.setAdapter(doctorAdapter);
                        Utils.setListViewHeightBasedOnChildren(seekDoctorList);
                        doctorAdapter.notifyDataSetChanged();
                    }


                    // Videos are parsed only if the doctors section finished without a
                    // JSONException; each item needs _id, pic, title and like.
                    JSONArray jt = jo.getJSONArray("videos");
                    if (jt != null) {
                        tvBtn.setText("取消");
                        canSearch = false;
                        for (int i = 0; i < jt.length(); i++) {
                            JSONObject jo1 = jt.getJSONObject(i);
                            SeekAdapter seekOb = new SeekAdapter();
                            seekOb.setId(jo1.getString("_id"));
                            seekOb.setImage(jo1.getString("pic"));
                            seekOb.setTitle(jo1.getString("title"));
                            seekOb.setLike(jo1.getString("like"));
                            lsSeek.add(seekOb);

                        }
                        adapterL = new MyListAdapter();
                        seekDetailsList.setAdapter(adapterL);
                        Utils.setListViewHeightBasedOnChildren(seekDetailsList);
                        adapterL.notifyDataSetChanged();
                    }

                    // The empty-results text shows only when both sections parsed and both are
                    // empty; for example, 0 doctors and 3 videos hide it.
                    if (lsSeek.size() < 1 && approveList.size() < 1) {
                        tv_toast.setVisibility(View.VISIBLE);
                    } else {
                        tv_toast.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
            // A null or incomplete response can have emptied the lists as well, so both lists are told.
            if (adapterL != null) {
                adapterL.notifyDataSetChanged();
            }
            if (doctorAdapter != null) {
                doctorAdapter.notifyDataSetChanged();
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_seek);
        // The grid adapters created below read these fields on every getCount and getView call, so
        // the grids list exactly the caller's terms.
        firstList = getIntent().getStringArrayListExtra("words");
        twoList = getIntent().getStringArrayListExtra("doctors");
        seekDoctorList = (ListView) findViewById(R.id.seek_doctor_list);
        seekTop = (LinearLayout) findViewById(R.id.seek_top);
        edSeek = (EditText) findViewById(R.id.ed_seek);
        // The activity itself is the TextWatcher, so every edit runs afterTextChanged, including
        // the setText calls made by the clear icon and by grid taps.
        edSeek.addTextChangedListener(this);
        tvBtn = (TextView) findViewById(R.id.tv_btn);
        tv_toast = (TextView) findViewById(R.id.tv_toast);
        ivSeekClean = (ImageView) findViewById(R.id.iv_seek_clean);
        seekDetailsList = (ListView) findViewById(R.id.seek_details_list);
        seekFirstGrid = (GridView) findViewById(R.id.seek_first_grid);
        seekTwoGrid = (GridView) findViewById(R.id.seek_two_grid);

        firstAdapter = new MyFirstGridAdapter();
        twoAdapter = new MyTwoGridAdapter();

        seekFirstGrid.setAdapter(firstAdapter);
        seekTwoGrid.setAdapter(twoAdapter);

        edSeek.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // After hiding the keyboard and calling toSouSuo, false is returned so the
                // EditText still receives the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // hideSoftInputFromWindow uses the window token of the view that currently has
                    // focus, which is the edit box while typing.
                    inputMethodManager.hideSoftInputFromWindow(SeekActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    toSouSuo(edSeek.getText().toString());


                }

                return false;
            }
        });

        tv_toast.setVisibility(View.GONE);
        //点击按钮执行事件
        tvBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The button and the Enter key share toSouSuo, so the button searches when the
                // text has changed and cancels otherwise.
                toSouSuo(edSeek.getText().toString());
            }
        });
        ivSeekClean.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged with empty text, which switches the
                // button to cancel and brings the suggestion grids back.
                edSeek.setText("");
            }
        });

    }

    /**
     * With canSearch false the button acts as cancel. After results arrive, a second press closes
     * the page unless the text is edited again.
     */
    public void toSouSuo(String wordString) {
        if (canSearch) {
            // canSearch is set true only by afterTextChanged on non-empty text, so this branch is
            // never reached with an empty box.
            initdata(wordString);
        } else {
            finish();
        }
    }

    private void initdata(final String wordString) {
        // The suggestion area is hidden and the result list shown at once, before the response
        // arrives; the next edit reverses both through afterTextChanged.
        seekTop.setVisibility(View.GONE);
        seekDetailsList.setVisibility(View.VISIBLE);
        new Thread() {
            public void run() {

                PostDataUtils pd = new PostDataUtils();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The word goes both in the POST body under "word" and on the end of the URL,
                // after UrlZhengMeBan.SOUSUONEIRONG.
                params.add(new BasicNameValuePair("word", wordString));
                JSONObject jo = pd.postData(params, UrlZhengMeBan.ZHENGMEBAN + UrlZhengMeBan.SOUSUONEIRONG + wordString);

                // what = 0 is the only code the handler parses; a null object still reaches the
                // handler and clears lsSeek.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = jo;
                handler.sendMessage(msg);
            }

        }.

                start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both branches show the suggestion grids and hide the results; they differ only in the
        // button label and canSearch, and empty text means cancel.
        if (!TextUtils.isEmpty(edSeek.getText().toString())) {
            tvBtn.setText("搜索");
            canSearch = true;
            seekTop.setVisibility(View.VISIBLE);
            seekDetailsList.setVisibility(View.GONE);
        } else {
            tvBtn.setText("取消");
            canSearch = false;
            seekTop.setVisibility(View.VISIBLE);
            seekDetailsList.setVisibility(View.GONE);
        }
    }

    /**
     * Grid of the "words" terms; MyTwoGridAdapter below is the same code over twoList.
     */
    class MyFirstGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return firstList.size();
        }

        @Override
        public Object getItem(int position) {
            return firstList.get(position);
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
                convertView = View.inflate(getApplicationContext(), R.layout.seek_grid_adapter, null);
                vh.seekAdapterText = (TextView) convertView.findViewById(R.id.seek_adapter_text);

                vh.seekAdapterLinea = (LinearLayout) convertView.findViewById(R.id.seek_adapter_linea);

                convertView.setTag(vh);
            } else {
                vh = (ViewHoder) convertView.getTag();
            }

            vh.seekAdapterText.setText(firstList.get(position));
            vh.seekAdapterLinea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText must come first because it fires afterTextChanged, which shows the
                    // grids again. initdata then hides them and shows the results; in the reverse
                    // order the grids would stay on screen over a hidden result list.
                    edSeek.setText(firstList.get(position));
                    // The tap searches directly, bypassing toSouSuo and canSearch; setText has
                    // just made canSearch true, and the response resets it to false.
                    initdata(firstList.get(position));
                }
            });


            return convertView;

        }

        class ViewHoder {
            TextView seekAdapterText;
            LinearLayout seekAdapterLinea;

        }

    }

    class MyTwoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return twoList.size();
        }

        @Override
        public Object getItem(int position) {
            return twoList.get(position);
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
                convertView = View.inflate(getApplicationContext(), R.layout.seek_grid_adapter, null);
                vh.seekAdapterText = (TextView) convertView.findViewById(R.id.seek_adapter_text);

                vh.seekAdapterLinea = (LinearLayout) convertView.findViewById(R.id.seek_adapter_linea);

                convertView.setTag(vh);
            } else {
                vh = (ViewHoder) convertView.getTag();
            }

            vh.seekAdapterText.setText(twoList.get(position));
            vh.seekAdapterLinea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as in the first grid: setText before initdata, so
                    // afterTextChanged does not undo the result view.
                    edSeek.setText(twoList.get(position));
                    initdata(twoList.get(position));
                }
            });


            return convertView;

        }

        class ViewHoder {
            TextView seekAdapterText;
            LinearLayout seekAdapterLinea;

        }

    }


    /**
     * Renders the video results with the same row layout that ProjectNameActivity's list uses.
     */
    class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lsSeek.size();
        }

        @Override
        public Object getItem(int position) {
            return lsSeek.get(position);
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
                convertView = View.inflate(getApplicationContext(), R.layout.activity_project_name_list, null);
                vh.proNameImage = (ImageView) convertView.findViewById(R.id.pro_name_image);
                vh.proNameSynopsis = (TextView) convertView.findViewById(R.id.pro_name_synopsis);

                vh.ac_project_to_doctor = (LinearLayout) convertView.findViewById(R.id.ac_project_to_doctor);
                vh.proNameWantto = (TextView) convertView.findViewById(R.id.pro_name_wantto);

                convertView.setTag(vh);

            } else {
                vh = (ViewHoder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(lsSeek.get(position).getImage(), vh.proNameImage);
            // Unlike ProjectNameActivity, the like count is shown as the raw string with no
            // suffix.
            vh.proNameWantto.setText(lsSeek.get(position).getLike());
            vh.proNameSynopsis.setText(lsSeek.get(position).getTitle());

            // The listener is set again on each bind, so a recycled row opens the video at its
            // current position; the item's _id goes to VideoDisplayActivity2 as "VideoId".
            vh.ac_project_to_doctor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SeekActivity.this, VideoDisplayActivity2.class);
                    intent.putExtra("VideoId", lsSeek.get(position).getId());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHoder {
            ImageView proNameImage;
            TextView proNameSynopsis;
            TextView proNameWantto;
            LinearLayout ac_project_to_doctor;
        }

    }

    //搜索医生
    List<ApproveListAdapter> approveList = new ArrayList<ApproveListAdapter>();

    class DoctorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return approveList.size();
        }

        @Override
        public Object getItem(int position) {
            return approveList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder created here is discarded on both paths: a new one replaces it when
            // inflating, and the row's tag replaces it when recycling.
            ViewHoder vh = new ViewHoder();
            if (convertView == null) {
                vh = new ViewHoder();
                convertView = View.inflate(getApplicationContext(), R.layout.activity_approve_adapter_list, null);
                vh.acApproveAdapterImage = (CircleImageView) convertView.findViewById(R.id.ac_approve_adapter_image);
                vh.acApproveAdapterLable = (TextView) convertView.findViewById(R.id.ac_approve_adapter_lable);
                vh.acApproveAdapterName = (TextView) convertView.findViewById(R.id.ac_approve_adapter_name);
                vh.acApproveAdapterSynopsis = (TextView) convertView.findViewById(R.id.ac_approve_adapter_synopsis);

                vh.acApproveAdapterGrid = (TagListView) convertView.findViewById(R.id.tagview_approve);
                vh.acApproveAdapterVideo = (TextView) convertView.findViewById(R.id.ac_approve_adapter_video);
                vh.ac_approve_adapter_to_doctor = (LinearLayout) convertView.findViewById(R.id.ac_approve_adapter_to_doctor);
                convertView.setTag(vh);
            } else {
                vh = (ViewHoder) convertView.getTag();
            }
            vh.acApproveAdapterName.setText(approveList.get(position).getName());
            vh.acApproveAdapterLable.setText(approveList.get(position).getLable());

            vh.acApproveAdapterSynopsis.setText(approveList.get(position).getSynopsis());
            ImageLoader.getInstance().displayImage(approveList.get(position).getImage(), vh.acApproveAdapterImage);
            // The keyword tags built in the handler, all marked checked, are handed to this row's
            // TagListView.
            vh.acApproveAdapterGrid.setTags(approveList.get(position).getLs());
            vh.acApproveAdapterVideo.setText(approveList.get(position).getItem() + "个视频");
            // Tapping the row opens DoctorDetailsActivity with the doctor's _id as "doctorId"; the
            // listener is reattached on each bind so recycled rows point at their current doctor.
            vh.ac_approve_adapter_to_doctor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(getApplicationContext(), DoctorDetailsActivity.class);
                    in.putExtra("doctorId", approveList.get(position).getId());
                    startActivity(in);


                }
            });
            return convertView;
        }

        class ViewHoder {

            CircleImageView acApproveAdapterImage;
            TextView acApproveAdapterName, acApproveAdapterLable, acApproveAdapterSynopsis;

            TagListView acApproveAdapterGrid;
            TextView acApproveAdapterVideo;
            LinearLayout ac_approve_adapter_to_doctor;

        }
    }


}
