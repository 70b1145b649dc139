/*
 * Shows one topic page: a 16:9 video area played with TXLivePlayer, a featured banner with a
 * recommendation list, and a grid of up to six videos taken from a JSON array passed in.
 * onCreateView starts background threads that fetch data and post Messages to one handler, where
 * what 0 carries the video detail with its stream url, 1 the recommendation array (and also
 * triggers building the grid), and 2 the placeholder image array. The handler writes straight into
 * views found in onCreateView, so that method has to run before any of those threads start. A grid
 * tap remembers the row and opens VideoDisplayActivity2 with this page's "liketop" action, and a
 * later broadcast with that action adds one to that row's like count. The player is paused on
 * onPause, onStop and parent scrolling, and stopped in onDestroy, where the receiver is also
 * unregistered.
 */
package com.obvifen.zhengmeban.homepage;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.activity.BroadCastManager;
import com.obvifen.zhengmeban.livestreaming.TwoFraLisAdapter;
import com.obvifen.zhengmeban.utils.BaseFragment;
import com.obvifen.zhengmeban.utils.GetJsonDataUtils;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;
import com.obvifen.zhengmeban.utils.Utils;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppressed because of the constructor with arguments. When the system re-creates the fragment it
 * uses the no-argument constructor, so onCreateView reads index, id, videoId and jsonArray back from
 * the arguments that the constructor set; the other constructor fields stay null.
 */
@SuppressLint("ValidFragment")
public class OneFirstFragment2 extends BaseFragment {
    GridView fFridView;
    /**
     * Grid rows built from jsonArray, at most six, read directly by MyGridAdapter.
     */
    List<GridFirstAdapter> grLs = new ArrayList<GridFirstAdapter>();
    /**
     * Recommendation rows: entries 1 to 5 of the message 1 array, never the first, which goes to
     * the banner.
     */
    List<TwoFraLisAdapter> oneGrLs = new ArrayList<TwoFraLisAdapter>();
    MyGridAdapter mgAd;
    TextView fOneFirstText;
    ImageView ivBoFang;
    RelativeLayout raOnefirstvideo;
    TextView likeXingQu;
    ImageView oneFirstImageXingQu;
    TextView oneFirstTextXingQu;
    /**
     * Null until the first play tap; startPlayRtmp builds a new player on each call.
     */
    public TXLivePlayer mLivePlayer;
    TXCloudVideoView mvideo;
    /**
     * Filled only by message 0; the play button gets its listener in the same step, so it cannot
     * start playback before this is set.
     */
    String videoUrl;
    /**
     * Id of the banner entry, opened by a banner tap; stays null until a non-empty recommendation
     * array arrives.
     */
    String toId;
    boolean fullscreen = false;
    int start = 0;
    int end = 4;
    private Bundle mBundle;
    private boolean mPano;
    private boolean mHasSkin;
    private int mPlayMode;
    private LocalReceiver mReceiver;
    ImageView videoPlaceholder;

    private ProgressDialog progDialog = null;
    /**
     * mVideoPlay is set once the player has started; mVideoPause then tracks whether the next play
     * tap should resume or pause.
     */
    private boolean mVideoPlay = false;
    private boolean mVideoPause = false;
    int total = 0;
    int totalT = 0;
    String id;
    String pic;
    String videoId;
    String title;
    JSONArray jsonArray;
    LinearLayout scLineOne;
    /**
     * Grid position of the last tapped row, used by LocalReceiver. It starts at 0, so a broadcast
     * that comes before any tap updates row 0.
     */
    private int clickIndex;
    ListAdapter resultAdapter;
    /**
     * Page index; also picks the entry of the placeholder image array that message 2 displays.
     */
    int fragmentIndex;
    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    /**
     * A Handler built with no Looper argument binds to the looper of the thread constructing the
     * fragment, so all the view work below runs on that thread, not on the fetch threads.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.obj != null){
                    JSONObject jo = (JSONObject)msg.obj;
                    try {
                        videoUrl=jo.getString("url");
                        ivBoFang.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onClick(View view) {
                                // First tap starts playback. After that, taps alternate: tap 2
                                // pauses (mVideoPause becomes true), tap 3 resumes (false again),
                                // and so on.
                                if (mVideoPlay) {
                                    if (mVideoPause) {
                                        mLivePlayer.resume();
                                    } else {
                                        mLivePlayer.pause();
                                    }
                                    mVideoPause = !mVideoPause;
                                } else {
                                    if (startPlayRtmp()) {
                                        mVideoPlay = !mVideoPlay;
                                    }
                                }
                                // The play button hides itself on each tap; a tap on the video
                                // container toggles it back into view.
                                if (ivBoFang.getVisibility() == View.VISIBLE){
                                    ivBoFang.setVisibility(View.GONE);
                                }else if (ivBoFang.getVisibility() == View.GONE){
                                    ivBoFang.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            if (msg.what == 1){
                // Skipped once the activity is finishing, since the dialog below is built on that
                // activity.
                if (msg.obj != null && getActivity() != null && !getActivity().isFinishing()){
                    // The dialog is reused across calls and dismissed after the try block below.
                    showProgressDialog();
                    JSONArray jo = (JSONArray) msg.obj;
                    oneGrLs.clear();
                    try {
                        // The first entry fills the featured banner, and only entries 1 to total-1
                        // go into oneGrLs. An empty array leaves the banner as it is.
                        if (jo.length() > 1){
                            ImageLoader.getInstance().displayImage(jo.getJSONObject(0).getString("pic"), oneFirstImageXingQu);
                            oneFirstTextXingQu.setText(jo.getJSONObject(0).getString("title"));
                            likeXingQu.setText(jo.getJSONObject(0).getString("like")+"人喜欢");
                            toId = jo.getJSONObject(0).getString("_id");
                            // Caps the list at six entries. For example, a length of 10 gives
                            // total 6 and five list rows (1 to 5); a length of 3 gives total 3 and
                            // rows 1 and 2.
                            if (jo.length() > 6){
                                total = 6;
                            }else {
                                total = jo.length();
                            }
                            for (int i = 1; i < total; i++) {
                                JSONObject js = jo.getJSONObject(i);
                                TwoFraLisAdapter twoAdapter = new TwoFraLisAdapter();
                                twoAdapter.setId(js.getString("_id"));
                                twoAdapter.setImage(js.getString("pic"));
                                twoAdapter.setName(js.getString("title"));
                                twoAdapter.setUrl(js.getString("url"));
                                twoAdapter.setWangto(js.getString("like"));
                                oneGrLs.add(twoAdapter);
                            }
                        }else if (jo.length() == 1){
                            ImageLoader.getInstance().displayImage(jo.getJSONObject(0).getString("pic"), oneFirstImageXingQu);
                            oneFirstTextXingQu.setText(jo.getJSONObject(0).getString("title"));
                            likeXingQu.setText(jo.getJSONObject(0).getString("like")+"人喜欢");
                            toId = jo.getJSONObject(0).getString("_id");
                        }

                        // The grid comes from the array given at construction, not from this
                        // message, but it is built here so it fills in alongside the
                        // recommendations. For example, four entries give four cells, and nine
                        // give six.
                        if (jsonArray.length() > 6){
                            totalT = 6;
                        }else {
                            totalT = jsonArray.length();
                        }
                        for (int i = 0; i < totalT; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            GridFirstAdapter gridItem = new GridFirstAdapter();
                            gridItem.setId(jsonObject.getString("_id"));
                            gridItem.setImage(jsonObject.getString("pic"));
                            gridItem.setLike(jsonObject.getString("like"));
                            gridItem.setTitle(jsonObject.getString("title"));
                            grLs.add(gridItem);
                        }


                        // A fresh adapter is set each time; it holds no copy of its own and reads
                        // grLs directly.
                        mgAd = new MyGridAdapter();
                        fFridView.setAdapter(mgAd);
                        mgAd.notifyDataSetChanged();
                        // resultAdapter comes only through the argument constructor, so after the
                        // system rebuilds the fragment it is null and this refresh is skipped.
                        if (resultAdapter != null){
                            ((BaseAdapter)resultAdapter).notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after a JSONException too, since the catch only prints it, so the
                    // dialog never stays open because of bad data.
                    dissmissProgressDialog();
                }
            }
            if (msg.what == 2) {
                if (msg.obj != null){
                    JSONArray ja = (JSONArray) msg.obj;
                    try {
                        // Picks entry fragmentIndex and shows its "url" as the placeholder. If the
                        // array is shorter, getJSONObject throws JSONException, which is printed,
                        // and the placeholder stays as it was.
                        JSONObject jo = ja.getJSONObject(fragmentIndex);
                        ImageLoader.getInstance().displayImage(jo.getString("url"), videoPlaceholder);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Keeps direct references for use in this instance and mirrors index, id, videoId and the
     * array (as a string under "videos") into the arguments so a rebuilt fragment can restore
     * them.
     */
    public OneFirstFragment2(int index, String id, String pic, String title, JSONArray jsonArray, LinearLayout sc_line_one, String videoId, ListAdapter resultAdapter) {
        oneGrLs.clear();
        grLs.clear();
        this.id = id;
        this.pic = pic;
        this.videoId = videoId;
        this.title = title;
        this.jsonArray = jsonArray;
        this.scLineOne = sc_line_one;
        this.resultAdapter = resultAdapter;
        this.fragmentIndex = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("id", id);
        args.putString("videoId", videoId);
        args.putString("videos", jsonArray.toString());
        setArguments(args);
    }

    /**
     * Used by the system on re-creation and by newInstance; every field then comes from the
     * arguments in onCreateView.
     */
    public OneFirstFragment2() {

    }

    /**
     * Built through the no-argument constructor, so only the bundle is set; onCreateView reads
     * index, id, videoId and jsonArray from it.
     */
    public static OneFirstFragment2 newInstance(Bundle bundle) {
        // The bundle needs the same keys the argument constructor writes: "index", "id", "videoId"
        // and "videos".
        OneFirstFragment2 newFragment = new OneFirstFragment2();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private void showProgressDialog() {
        // One dialog per fragment, created lazily; each call sets it up again and shows it.
        if (progDialog == null)
            progDialog = new ProgressDialog(getActivity());
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在搜索");
        progDialog.show();
    }

    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Left empty: loading starts from onCreateView, not from the lazy-load hook.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_one_first, container, false);
        // Arguments are read only when jsonArray is still null, which is the case after the
        // no-argument constructor. A malformed "videos" string leaves jsonArray null.
        if (jsonArray == null && getArguments() != null) {
            fragmentIndex = getArguments().getInt("index");
            id = getArguments().getString("id");
            videoId = getArguments().getString("videoId");
            try {
                jsonArray = new JSONArray(getArguments().getString("videos"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fFridView = (GridView)inflate.findViewById(R.id.f_gridview);
        // Cleared before initData so a view created again by the pager does not append to rows
        // from the previous view.
        oneGrLs.clear();
        grLs.clear();
        fOneFirstText = (TextView)inflate.findViewById(R.id.f_one_first_text);
        mvideo = (TXCloudVideoView) inflate.findViewById(R.id.video_view);
        ivBoFang = (ImageView)inflate.findViewById(R.id.iv_bofang);
        raOnefirstvideo = (RelativeLayout)inflate.findViewById(R.id.ra_one_first_video);
        likeXingQu = (TextView)inflate.findViewById(R.id.like_xingqu);
        oneFirstTextXingQu = (TextView)inflate.findViewById(R.id.one_first_text_xingqu);
        oneFirstImageXingQu = (ImageView)inflate.findViewById(R.id.one_first_image_xingqu);
        // 0.5625 is 9/16, giving the video area a 16:9 shape; on a 1080-pixel-wide screen that is
        // 1080 × 0.5625 = 607.5, cut to 607 pixels.
        LinearLayout.LayoutParams onefirstVideoLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (Utils.getScreenWidthPixel(getActivity()) * 0.5625f));
        raOnefirstvideo.setLayoutParams(onefirstVideoLayout);
        videoPlaceholder = (ImageView)inflate.findViewById(R.id.video_placeholder);
        // Called only after videoPlaceholder has been found, because the message 2 handler writes
        // into it.
        getVideoPlaceholderImage();
        RelativeLayout.LayoutParams morevideoLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (Utils.getScreenWidthPixel(getActivity()) * 0.53333333333f));
        oneFirstImageXingQu.setLayoutParams(morevideoLayout);
        oneFirstImageXingQu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initToNews();
            }
        });
        // A container tap sets the icon to match the player's state (no_player while playing,
        // player otherwise) before toggling the button's visibility.
        raOnefirstvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLivePlayer != null){
                    if (mLivePlayer.isPlaying()){
                        ivBoFang.setImageResource(R.drawable.no_player);
                    }else {
                        ivBoFang.setImageResource(R.drawable.player);

                    }
                }
                if (ivBoFang.getVisibility() == View.VISIBLE){
                    ivBoFang.setVisibility(View.GONE);
                }else if (ivBoFang.getVisibility() == View.GONE){
                    ivBoFang.setVisibility(View.VISIBLE);
                }
            }
        });

        // The item range string is passed to getIteamJsonArray unchanged.
        initData("0-4");

        //注册本地动态广播
        // Each topic page has its own action, "liketop" and the topic id, so a like reaches only
        // the page whose grid opened the video.
        String action = "liketop" + id;
        // Registered with the activity once, though the pager creates the view again, and
        // unregistered in onDestroy. The receiver adds one to the like count of the last grid row
        // tapped.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            if (mReceiver == null) {
                mReceiver = new LocalReceiver();
                BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, filter);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return inflate;
    }

    /**
     * Posts message 2 even when the fetch yields null; the handler ignores a null obj.
     */
    public void getVideoPlaceholderImage() {
        new Thread(){
            @Override
            public void run() {
                GetJsonDataUtils gj = new GetJsonDataUtils();
                JSONArray ja = gj.getJsonArray("http://www.app-server.example/x/zmb_wap/agent.php?action=images");

                Message msg = new Message();
                msg.what = 2;
                msg.obj = ja;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Pauses only a running player, shows the paused icon and flips mVideoPause so the next play
     * tap takes the resume branch.
     */
    public void parentScrolled() {
        if (mLivePlayer != null && mLivePlayer.isPlaying()) {
            ivBoFang.setImageResource(R.drawable.no_player);
            mLivePlayer.pause();
            mVideoPause = !mVideoPause;
        }
    }

    /**
     * Binds the new player to mvideo with hardware decoding and a cache time fixed at 1 for both
     * the minimum and the maximum, then starts videoUrl with play type 4. It hides the placeholder
     * and always returns true.
     */
    private boolean startPlayRtmp() {
        mLivePlayer = new TXLivePlayer(getActivity());
        mLivePlayer.setPlayerView(mvideo);
        mLivePlayer.enableHardwareDecode(true);
        mLivePlayer.setRenderMode(1);

        //=====================config渲染参数===================================
        TXLivePlayConfig mPlayConfig = new TXLivePlayConfig();
        mPlayConfig.setAutoAdjustCacheTime(true);
        mPlayConfig.setMaxAutoAdjustCacheTime(1);
        mPlayConfig.setMinAutoAdjustCacheTime(1);
        mLivePlayer.setConfig(mPlayConfig);
        mLivePlayer.startPlay(videoUrl, 4);

        videoPlaceholder.setVisibility(ImageView.GONE);
        return true;
    }


    /**
     * Starts two independent threads, so messages 1 and 0 can arrive in either order. Neither
     * handler branch depends on the other.
     */
    private void initData(final String iteam){
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetJsonDataUtils gd = new GetJsonDataUtils();
                JSONArray ja =gd.getIteamJsonArray((UrlZhengMeBan.ZHENGMEBAN + UrlZhengMeBan.GANXINGQUDE + id), iteam);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = ja;
                handler.sendMessage(msg);
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetJsonDataUtils gd = new GetJsonDataUtils();
                JSONObject ja =gd.getJsonObject((UrlZhengMeBan.ZHENGMEBAN + UrlZhengMeBan.VIDEOXIANGQING + videoId));
                Message msg = new Message();
                msg.what = 0;
                msg.obj = ja;
                handler.sendMessage(msg);
            }
        }).start();
    }

    //更新gridview一个itme的数据
    private void updateView(int itemIndex) {
        //得到第一个可显示控件的位置，
        int visiblePosition = fFridView.getFirstVisiblePosition();
        //只有当要更新的view在可见的位置的时候才更新，不可见时，跳过不更新
        if(itemIndex-visiblePosition>=0){
            //得到要更新的item的view
            View view = fFridView.getChildAt(itemIndex-visiblePosition);
            //调用adapter更新界面
            mgAd.updateView(view,itemIndex);
        }
    }

    /**
     * Adapter for the main grid; each row shows image, like count and title from grLs.
     */
    class MyGridAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return grLs.size();
        }

        @Override
        public Object getItem(int position) {
            return grLs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are matched by position, as clickIndex shows.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHoder vh;
            // Rows are inflated once and then reused through the ViewHoder kept in the tag.
            if (convertView == null){
                vh = new ViewHoder();
                convertView = View.inflate(getActivity(), R.layout.fragment_one_first_grid, null);
                vh.gridImage = (ImageView)convertView.findViewById(R.id.grid_image_gxq);
                vh.grilHeat = (TextView) convertView.findViewById(R.id.gril_heat_gxq);
                vh.fOneFirstGridLinea = (LinearLayout)convertView.findViewById(R.id.f_one_first_grid_linea_gxq);
                vh.grilSynopsis = (TextView)convertView.findViewById(R.id.gril_synopsis_gxq);
                convertView.setTag(vh);
            }else {
                vh = (ViewHoder)convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(grLs.get(position).getImage(),vh.gridImage);
            vh.grilHeat.setText(grLs.get(position).getLike());
            vh.grilSynopsis.setText(grLs.get(position).getTitle());

            // Height is 9/16 of the current width using integer division. For example, a width of
            // 320 gives 320/16*9 = 180. Before layout the width is 0, which gives 0.
            vh.gridImage.setMaxHeight(vh.gridImage.getWidth()/16*9);
            vh.gridImage.setMinimumHeight(vh.gridImage.getWidth()/16*9);
            vh.fOneFirstGridLinea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built from the same id as the receiver's filter, so it always names this
                    // page's own action.
                    String action = "liketop" + id;
                    // Remembered so that this page's "liketop" broadcast can later add one to this
                    // row's count.
                    clickIndex = position;
                    Intent intent = new Intent(getActivity(), VideoDisplayActivity2.class);
                    intent.putExtra("VideoId", grLs.get(position).getId());
                    // This is this page's own action, the one its receiver is registered for in
                    // onCreateView.
                    intent.putExtra("gridtag", action);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        //更新view控件
        public void updateView(View view, int itemIndex) {
            // view is null when getChildAt finds no row at that offset. The count text must be a
            // plain decimal integer, because Integer.parseInt throws otherwise. For example, "12"
            // becomes "13".
            if(view != null){
                ViewHoder holder = (ViewHoder)view.getTag();
                int oldlike = Integer.parseInt(holder.grilHeat.getText().toString());
                holder.grilHeat.setText(Integer.toString(oldlike + 1));
                // Kept in the row's data too: the grid rebinds its rows from grLs at its next layout.
                grLs.get(itemIndex).setLike(Integer.toString(oldlike + 1));
            }
        }

        /**
         * Holds the four child views of a grid row so rebinding skips findViewById.
         */
        class ViewHoder{
            ImageView gridImage;
            TextView grilHeat;
            TextView grilSynopsis;
            LinearLayout fOneFirstGridLinea;
        }
    }

    //喜欢的推荐
    class MyGridAdapterGanXingQu extends BaseAdapter{
        /**
         * Rows for the recommendation list from oneGrLs.
         */
        @Override
        public int getCount() {
            return oneGrLs.size();
        }

        @Override
        public Object getItem(int position) {
            return oneGrLs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Same binding pattern as the main grid, but a tap passes no "gridtag" extra, so
         * clickIndex is not updated for these rows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHoder vh;
            if (convertView == null){
                vh = new ViewHoder();
                convertView = View.inflate(getActivity(), R.layout.fragment_one_first_grid_adapter, null);
                vh.gridImage = (ImageView)convertView.findViewById(R.id.grid_image);
                vh.grilHeat = (TextView) convertView.findViewById(R.id.gril_heat);
                vh.fOneFirstGridLinea = (LinearLayout)convertView.findViewById(R.id.f_one_first_grid_linea);
                vh.grilSynopsis = (TextView)convertView.findViewById(R.id.gril_synopsis);
                convertView.setTag(vh);
            }else {
                vh = (ViewHoder)convertView.getTag();
            }
            String image = oneGrLs.get(position).getImage();
            ImageLoader.getInstance().displayImage(image,vh.gridImage);
            // Same 9/16 height rule as the main grid; it is 0 until the image has been laid out.
            vh.gridImage.setMaxHeight(vh.gridImage.getWidth() /16*9);
            vh.gridImage.setMinimumHeight(vh.gridImage.getWidth() /16*9);
            vh.grilHeat.setText(oneGrLs.get(position).getWangto());
            vh.grilSynopsis.setText(oneGrLs.get(position).getName());
            vh.fOneFirstGridLinea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoDisplayActivity2.class);
                    intent.putExtra("VideoId", oneGrLs.get(position).getId());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHoder{
            ImageView gridImage;
            TextView grilHeat;
            TextView grilSynopsis;
            LinearLayout fOneFirstGridLinea;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses both the player and the video view when the fragment leaves the screen; playback
        // is resumed only by a play tap.
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
        if (mvideo != null) {
            mvideo.onPause();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Setting mVideoPause to true makes the next play tap resume instead of pausing again.
        if (mLivePlayer != null) {
            mLivePlayer.pause();
            mVideoPause = true;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLivePlayer != null) {
            // stopPlay(true) stops the stream and clears the last frame; the video view is then
            // destroyed as well.
            mLivePlayer.stopPlay(true);
        }
        if (mvideo != null) {
            mvideo.onDestroy();
        }
        //注销本地动态广播
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
    }

    private void initToNews(){
        // Opens the banner video. toId is null until a recommendation array with at least one
        // entry has arrived.
        Intent intent = new Intent(getActivity(), VideoDisplayActivity2.class);
        intent.putExtra("VideoId", toId);
        startActivity(intent);
    }

    //自定义动态广播，接口回调
    class LocalReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again because the receiver is registered through a shared manager;
            // only this page's action touches its grid.
            if (intent.getAction().equals("liketop" + id)){
                updateView(clickIndex);
            }
        }
    }
}
