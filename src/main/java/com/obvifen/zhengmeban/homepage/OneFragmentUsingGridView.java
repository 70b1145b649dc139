/*
 * Builds a home page: a pull-to-refresh grid whose scrolling header holds a slideshow, shortcut
 * buttons, and a pager of topic pages with a tab strip and sliding indicator. getJsonData fetches
 * one JSON object on a background thread and posts it to the handler as message 1, which fills the
 * banner, category, topic and search lists and then wires the pager, indicator and tabs. The grid
 * is paged per topic through refresh and loadMore, which run in order on one loader thread and
 * post message 2 to empty the grid and message 0 to append items. A grid click records the item's
 * index, and a "likebottom" broadcast then adds one to that item's like count.
 */
package com.obvifen.zhengmeban.homepage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.activity.BroadCastManager;
import com.obvifen.zhengmeban.livestreaming.TwoFraLisAdapter;
import com.obvifen.zhengmeban.utils.BaseFragment;
import com.obvifen.zhengmeban.utils.GetJsonDataUtils;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;
import com.obvifen.zhengmeban.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是主页第一个Fragment页面.
 */

public class OneFragmentUsingGridView extends BaseFragment {

	public static boolean total = false;
	private PullToRefreshGridView mPullRefreshGridView;
	private SlideShowView mSlideShowView;
	/**
	 * Banner entries parsed from the reply, handed to mSlideShowView along with viewpager.
	 */
	private List<LunBoBean> imageuris = new ArrayList<LunBoBean>();
	View headerView;
	LinearLayout sclineOne;
	ImageView fFeedImage;
	LinearLayout fLook;
	ImageView fOneSeek;
	LinearLayout fApproveDoctor;
	LinearLayout fOneDoctor;
	View childView;
	List<Integer> ls = new ArrayList<Integer>();
	/**
	 * start and end are the 1-based item range of the next grid request, sent as "start-end".
	 * refresh resets them to 1 and 4, and each request loadMore sends moves them on: 1-4, then
	 * 5-10, then 11-16.
	 */
	int start=1;
	int end=4;

	ViewPager mViewPager;
	private RelativeLayout rlNav;
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rgNavContent;
	private ImageView ivNavIndicator;
	private int indicatorWidth;
	private int currentIndicatorLeft = 0;
	List<TwoFraLisAdapter> oneGrLs=new ArrayList<TwoFraLisAdapter>();
	MyFragmentPagerAdapter myFragmentPagerAdapter;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	List<String> doctors=new ArrayList<String>();
	List<String> words=new ArrayList<String>();
	/**
	 * One OneFirstFragment2 per topic, in reply order and matching MyOneId index for index; the
	 * pager adapter is given this same list object.
	 */
	ArrayList<Fragment> fragmentsList=new ArrayList<Fragment>();
	List<String> listIcon=new ArrayList<String>();
	/**
	 * Items shown in the grid; PoiResultAdapter reads it on every call, so changes show after
	 * notifyDataSetChanged.
	 */
	List<TwoFraLisAdapter> moreList=new ArrayList<TwoFraLisAdapter>();
	List<String> listName=new ArrayList<String>();
	List<String> listId=new ArrayList<String>();
	/**
	 * Topic ids in pager order; loadMore uses the id at the current page index to build its
	 * request.
	 */
	List<String> MyOneId=new ArrayList<String>();
	private LocalReceiver mReceiver;
	/**
	 * Holds a PoiResultAdapter, so the casts to BaseAdapter below succeed.
	 */
	ListAdapter resultAdapter = null;
	// Runs the grid's loads and resets one at a time, in the order they are asked for.
	private final ExecutorService loader = Executors.newSingleThreadExecutor();
	ViewPager viewpager;
	
	/**
	 * Android recreates fragments through this no-argument constructor, so a fragment restored
	 * that way has a null viewpager.
	 */
	public OneFragmentUsingGridView(){
}
	
	@SuppressLint("ValidFragment")
	public OneFragmentUsingGridView(ViewPager viewpager){
		this.viewpager=viewpager;
	}
	
	@Override
	protected void lazyLoad() {
	}
	
	/**
	 * 处理网络返回的数据
	 */
	private Handler handler = new Handler() {

		// Handles three codes: 0 appends grid items, 2 empties the grid, 1 carries the page's main
		// data; they are handled in the order they were sent.
		public void handleMessage(android.os.Message msg) {
			// Runs for every message, so the empty message 0 from loadMore still ends the refresh
			// indicator.
			mPullRefreshGridView.onRefreshComplete();

			if (msg.what == 0) {
				if (msg.obj != null) {
					
					// Each element must have all five keys read below; a missing one throws
					// JSONException, which ends the loop and is only logged.
					JSONArray jo = (JSONArray) msg.obj;
					try {
						for (int i = 0; i < jo.length(); i++) {
							JSONObject js = jo.getJSONObject(i);
							TwoFraLisAdapter twoAdapter = new TwoFraLisAdapter();
							twoAdapter.setId(js.getString("_id"));
							twoAdapter.setImage(js.getString("pic"));
							twoAdapter.setName(js.getString("title"));
							twoAdapter.setUrl(js.getString("url"));
							twoAdapter.setWangto(js.getString("like"));
							moreList.add(twoAdapter);
						}
             ((BaseAdapter)resultAdapter).notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (msg.what == 2) {
				// Sent by refresh; it is queued before the reply to the loadMore that follows it,
				// so old items are removed before new ones are appended.
				moreList.clear();
				((BaseAdapter)resultAdapter).notifyDataSetChanged();
			}
			if (msg.what == 1) {
				// The reply arrives after a network round trip, so the fragment may no longer be
				// attached; then the message is dropped.
				if (msg.obj != null && getActivity() != null) {
					JSONObject jo = (JSONObject) msg.obj;
					try {
						JSONArray bannersJarray = jo.getJSONArray("banners");
						for (int i = 0; i < bannersJarray.length(); i++) {
							LunBoBean lbb = new LunBoBean();
							JSONObject bannersJarrayJso = bannersJarray
									.getJSONObject(i);

							// The banner's id comes from its "video" key.
							lbb.setId(bannersJarrayJso.getString("video"));
							lbb.setLitpic(bannersJarrayJso.getString("pic"));
							lbb.setBannerType(bannersJarrayJso.getString("bannerType"));
							// Only "live" and "ad" banners read a url, so their url key is
							// required; other types leave it unset.
							if(bannersJarrayJso.getString("bannerType").equals("live")||bannersJarrayJso.getString("bannerType").equals("ad")){
								lbb.setUrl(bannersJarrayJso.getString("url"));
							}
		imageuris.add(lbb);
						}

				// Icon, name and id are stored in three parallel lists, entry j of each from
				// category j.
				JSONArray categoriesJarray = jo.getJSONArray("categories");
						for (int j = 0; j < categoriesJarray.length(); j++) {
							JSONObject categoriesJso = categoriesJarray
									.getJSONObject(j);
						listIcon.add(categoriesJso.getString("icon"));
					listName.add(categoriesJso.getString("name"));
							listId.add(categoriesJso.getString("_id"));
						}
						//加载主页第二部分
						JSONArray topicsJarray = jo.getJSONArray("topics");
						for (int j = 0; j < topicsJarray.length(); j++) {// 每个topic添加一个fragment
							JSONObject topicsJarrayJso = topicsJarray
									.getJSONObject(j);
							// Each topic gets its page index, id, title and video array, plus the
							// shared header row and the grid adapter.
							OneFirstFragment2 home1 = new OneFirstFragment2(
									j,
									topicsJarrayJso.getString("_id"),
									"",
									topicsJarrayJso.getString("title"),
									topicsJarrayJso.getJSONArray("videos"),
									sclineOne, topicsJarrayJso.getString("introductionVideo"),resultAdapter);
							
							// Added in the same order as fragmentsList, so pager position i
							// matches MyOneId entry i.
							MyOneId.add(topicsJarrayJso.getString("_id"));
							fragmentsList.add(home1);
						}
			JSONObject searchJso = jo.getJSONObject("search");
			// The _id and __v values are read and discarded, but getString throws if either key is
			// missing, which skips all setup below.
			searchJso.getString("_id");
				searchJso.getString("__v");
				JSONArray doctorJarray=searchJso.getJSONArray("doctors");
			for (int i = 0; i < doctorJarray.length(); i++) {
			// Each entry is turned into a String by concatenation, whatever its JSON type.
			doctors.add(doctorJarray.get(i)+"");
						}
				JSONArray wordsJarray=searchJso.getJSONArray("words");
					for (int i = 0; i < wordsJarray.length(); i++) {
					words.add(wordsJarray.get(i)+"");
					}
			
			// The pager, indicator and tabs are set up only after every section parsed without
			// error.
			mSlideShowView.setImageUris(imageuris,viewpager);
					myFragmentPagerAdapter = new MyFragmentPagerAdapter( getChildFragmentManager(),fragmentsList);
					mViewPager.setAdapter(myFragmentPagerAdapter);
					//加载主页第二部分
					setHeaderHeight();
					// 设置导航游标
					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay()
							.getMetrics(dm);
					// One indicator width per topic across the whole screen; a 1080 px display
					// with 4 topics gives 270 px per tab.
					indicatorWidth = dm.widthPixels / topicsJarray.length();
					RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) ivNavIndicator
							.getLayoutParams();
					cursor_Params.width = indicatorWidth;// 设置游标宽度
					ivNavIndicator.setLayoutParams(cursor_Params);
					mHsv.setSomeParam(rlNav, getActivity());
					// Builds the tabs after indicatorWidth is set, because each tab is laid out
					// with that width.
					initNavigationHSV(topicsJarray.length());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
    
	/**
	 * 获取轮播图、分类列表和主页第二部分的内容
	 */
	private void getJsonData() {
		// The lists are cleared on the calling thread before the request starts and refilled only
		// when message 1 is handled; moreList is not touched here.
		imageuris.clear();
		listIcon.clear();
		listName.clear();
		listId.clear();
		doctors.clear();
		words.clear();
		fragmentsList.clear();
		MyOneId.clear();

		// The request result may be null; the handler then ignores message 1.
		new Thread() {
			public void run() {
				//获取轮播图
				GetJsonDataUtils gd = new GetJsonDataUtils();//解析的是json数据
				JSONObject ja = gd.getJsonObject(UrlZhengMeBan.ZHENGMEBAN
						+ UrlZhengMeBan.SHOUYELUNBO);
				// 向handler发送加载数据的消息
				Message msg = new Message();
				msg.what = 1;
				msg.obj = ja;

				handler.sendMessage(msg);
			};
		}.start();

	}

	/**
	 * 创建视图并初始化
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is inflated without attaching it; initView then wires it and starts the first
		// data load.
		View inflate = inflater.inflate(R.layout.fragment_one, container,
				false);
		initView(inflate);
		return inflate;
	}
	
	/**
	 * Pager height is 0.5625 of the screen width, plus 430 dp, plus 0.53333336 of the width; on a
	 * 1080 px wide screen that is 607 + 430 dp in pixels + 576.
	 */
	private void setHeaderHeight(){
		//主页头部高度
		int topvideo=(int)(Utils.getScreenWidthPixel(getActivity())*0.5625F);
		int center=Utils.dip2px(getActivity(), 430);
		int bottomvideo=(int)(Utils.getScreenWidthPixel(getActivity())*0.53333336F);
		int total=topvideo+center+bottomvideo;
		LinearLayout.LayoutParams viewPagerLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, total);
		mViewPager.setLayoutParams(viewPagerLP);
		
	}

	/**
	 * 初始化滑动页上的图片，图标和课程列表数据，设置点击事件
	 */
	private void initView(View inflate) {
		// The header is inflated without a parent and later supplied to the grid through
		// initHeadView, so the pager and tabs scroll with the grid.
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.activity_hader_view, null);

		fLook = (LinearLayout) headerView.findViewById(R.id.f_look);
		// fFeedImage and fOneSeek come from the fragment's own layout, not from the header.
		fFeedImage = (ImageView) inflate.findViewById(R.id.f_feed_image);
		sclineOne=(LinearLayout) headerView.findViewById(R.id.sc_line_one);

		fOneSeek = (ImageView) inflate.findViewById(R.id.f_one_seek);
		fOneDoctor = (LinearLayout) headerView.findViewById(R.id.f_one_doctor);
		fApproveDoctor = (LinearLayout) headerView.findViewById(R.id.f_approve_doctor);
		mViewPager=(ViewPager) headerView.findViewById(R.id.mViewPager);
		
		
		mSlideShowView = (SlideShowView) headerView
				.findViewById(R.id.slideshowView);

	
		fOneDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						FeedBackActivity.class);
				intent.putExtra("url", "http://www.vendor.example/x/mobile_wap/advisory.php");
				startActivity(intent);
			}
		});
		// doctors and words are empty until message 1 is handled; the casts succeed because both
		// fields hold ArrayLists.
		fOneSeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SeekActivity.class);
				intent.putStringArrayListExtra("doctors", (ArrayList<String>)doctors);
				intent.putStringArrayListExtra("words", (ArrayList<String>)words);
				startActivity(intent);
			}
		});
		fApproveDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ApproveActivity.class);
				intent.putStringArrayListExtra("doctors", (ArrayList<String>)doctors);
				intent.putStringArrayListExtra("words", (ArrayList<String>)words);
				startActivity(intent);
			}
		});
		fFeedImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						FeedBackActivity.class);
				intent.putExtra("url", "http://www.vendor.example/x/mobile_wap/");
				startActivity(intent);
			}
		});
		// The three category lists are passed as parallel extras.
		fLook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						LookProjectActivity.class);
				intent.putStringArrayListExtra("listIcon",
						(ArrayList<String>) listIcon);
				intent.putStringArrayListExtra("listName",
						(ArrayList<String>) listName);
				intent.putStringArrayListExtra("listId",
						(ArrayList<String>) listId);
				startActivity(intent);
			}
		});
		
		//这是加载底部滚动列表的GridView;
		mPullRefreshGridView = (PullToRefreshGridView) inflate.findViewById(R.id.pull_refresh_grid);

		mPullRefreshGridView.initHeadView(getActivity(),
				new PullToRefreshGridView.ViewCallback() {
					@Override
					public View setHeadView() {
						return headerView;
					}
				});
		// The adapter reads moreList on every call, so it can be set before any item has loaded.
		resultAdapter = new PoiResultAdapter(getActivity());
		
		mPullRefreshGridView.setAdapter(resultAdapter);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<HeaderGridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						// Both tasks go on the single loader thread, so the reset always happens
						// before the first page is requested.
						refresh();
						loadMore();
						String label = "正在加载";
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<HeaderGridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
                        // Pulling up requests the next range of the current topic without emptying
                        // the grid.
                        loadMore();
					}
				});
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {

			}
		});
		
		// Tab strip views live in the header and are used once the topics arrive.
		rlNav = (RelativeLayout) headerView.findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) headerView
				.findViewById(R.id.mHsv);
		rgNavContent = (RadioGroup) headerView
				.findViewById(R.id.rg_nav_content);
		ivNavIndicator = (ImageView) headerView
				.findViewById(R.id.iv_nav_indicator);
		
		
		// The receiver is registered here once, though the view may be created again, and is
		// unregistered in onDestroy.
		getJsonData();
		// The same action string is sent as the "gridtag" extra when a grid item opens the video
		// screen.
		String action="likebottom";
		try {
			IntentFilter filter=new IntentFilter();
			filter.addAction(action);
			if (mReceiver == null) {
		mReceiver=new LocalReceiver();
		BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, filter);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**初始化导航栏*/
	private void initNavigationHSV(int length) {
		// Old tabs are removed so rebuilding leaves exactly one tab per topic.
		rgNavContent.removeAllViews();
		for (int i = 0; i < length; i++) {
			RadioButton rb = (RadioButton) getActivity()
					.getLayoutInflater().inflate(
							R.layout.nav_radiogroup_item, null);
			// The tab's id is its index, so checkedId in the listener is both the page number and
			// the child index.
			rb.setId(i);
			rb.setBackgroundColor(Color.parseColor("#ffffff"));// white
			rb.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth,
					LinearLayout.LayoutParams.MATCH_PARENT));
			rgNavContent.addView(rb);
		}
		// Listeners are attached only after the tabs exist.
		setListener();
	}

	/**
	 * 增加navigation事件,和ViewPage滑动事件
	 */
	private void setListener() {
   //当viewpage滑动时导航页的变化
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Clicking the tab fires onCheckedChanged, which moves the indicator; its
				// setCurrentItem call then targets the page already shown.
				if (rgNavContent != null
						&& rgNavContent.getChildCount() > position) {
					((RadioButton) rgNavContent.getChildAt(position)).performClick();
                   
				}
				//页面切换时，通知每个子页面更新父容器的状态
				for(int i=0;i<fragmentsList.size();i++){
				// The cast holds because message 1 only puts OneFirstFragment2 instances in this
				// list.
				OneFirstFragment2 frag=(OneFirstFragment2) fragmentsList.get(i);
				frag.parentScrolled();
				}
				
				// A new page starts its grid list from item 1. The list is emptied and the first
				// range of the selected topic is fetched, after any load still running.
				refresh();
				loadMore();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		//当RadioGroup选择的时候，Viewpage发生切换
		rgNavContent
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
												 int checkedId) {
						// Guards against an id with no tab at that index.
						if (rgNavContent.getChildAt(checkedId) != null) {
							// Slides the indicator horizontally from the last selected tab's left
							// edge to the new one's.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) rgNavContent
											.getChildAt(checkedId)).getLeft(), 0f,
									0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							// Keeps the indicator at the animation's end position instead of
							// jumping back.
							animation.setFillAfter(true);
							ivNavIndicator.startAnimation(animation);
							mViewPager.setCurrentItem(checkedId);
							// Stored as the starting point of the next animation.
							currentIndicatorLeft = ((RadioButton) rgNavContent
									.getChildAt(checkedId)).getLeft();
							// This keeps the selected tab about two tabs from the left edge. It
							// scrolls by the selected tab's left minus the third tab's left, and
							// tabs 0 and 1 scroll to 0, so a third radio button is read only when
							// it exists.
							mHsv.smoothScrollTo(
									(checkedId > 1 ? ((RadioButton) rgNavContent
											.getChildAt(checkedId)).getLeft()
											- ((RadioButton) rgNavContent
											.getChildAt(2)).getLeft() : 0), 0);
						}
					}
				});
	}
	/**
	 * 下拉刷新
	 */
	private void refresh() {
		// Queued behind any load still running, so a reply already in flight lands before the grid
		// is emptied.
		loader.execute(new Runnable() {
			@Override
			public void run() {
				// Resets the range so the next loadMore asks for items 1-4.
				start=1;
				end=4;
					// This makes no request of its own. It resets the range and sends message 2
					// to empty the grid, ahead of the reply of the load that the caller asks next.
					handler.sendEmptyMessage(2);
			}
		});
	}
	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Runs on the loader thread, so requests never overlap and start and end are updated by
		// one thread at a time.
		loader.execute(new Runnable() {
			@Override
			public void run() {
				// Only the index equal to the current page matches, so at most one request is sent
				// for each call. No request is sent before the topic ids have loaded; an empty
				// message then still completes the refresh, and the range stays.
				for(int i=0;i<MyOneId.size();i++){
					if(mViewPager.getCurrentItem()==i){
					GetJsonDataUtils gd = new GetJsonDataUtils();//new出一个转换json的类
					// The URL ends with the current topic's id, and the range is sent as text such
					// as "1-4".
					JSONArray ja = gd.getIteamJsonArray(UrlZhengMeBan.ZHENGMEBAN
							+ UrlZhengMeBan.GANXINGQUDE+MyOneId.get(i),start+"-"+end);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = ja;
					handler.sendMessage(msg);
					// Moves past the range just requested and widens it to six items: after "1-4"
					// comes "5-10".
					start=end+1;
					end=end+6;
					return;
					}
				}
				// Reached only when no topic id matches the current page, such as before the
				// topics have loaded.
				handler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * 适配器数据
	 */
	public class PoiResultAdapter extends BaseAdapter {

		/**
		 * Shows moreList in the grid and opens the video screen when an item is clicked.
		 */
		private LayoutInflater mInflater;
        private Context con;
		/**
		 * @param context 上下文
		 */
		public PoiResultAdapter(Context context) {
			mInflater = LayoutInflater.from(context);// 解析器,布局转换成view
			con=context;
		}

		@Override
		public int getCount() {
			return moreList.size();
		}

		@Override
		public Object getItem(int position) {
			return moreList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Every item reports id 0.
			return 0;
		}

		
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
				ViewHolder vh;
				// A new row builds its holder once; a recycled row reuses the holder stored in its
				// tag.
				if (convertView == null) {
					vh = new ViewHolder();
					convertView = View.inflate(getActivity(), R.layout.
							fragment_one_first_grid_adapter, null);
					vh.gridImage = (ImageView) convertView
							.findViewById(R.id.grid_image);
					vh.grilHeat = (TextView) convertView
							.findViewById(R.id.gril_heat);
					vh.fOneFirstGridLinea = (LinearLayout) convertView
							.findViewById(R.id.f_one_first_grid_linea);
					vh.grilSynopsis = (TextView) convertView
							.findViewById(R.id.gril_synopsis);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}
				String image = moreList.get(position).getImage();
				ImageLoader.getInstance().displayImage(image, vh.gridImage);
				// Height follows the view's current width in integer math: 360 px gives 360/16 =
				// 22, times 9 = 198 px; before layout the width is 0.
				vh.gridImage.setMaxHeight(vh.gridImage.getWidth()/16*9);
				vh.gridImage.setMinimumHeight(vh.gridImage.getWidth()/16*9);
				vh.grilHeat.setText(moreList.get(position).getWangto());
				vh.grilSynopsis.setText(moreList.get(position).getName());
				// The listener is set again on each bind so it captures this row's position.
				vh.fOneFirstGridLinea.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String action="likebottom";
					    // Remembered so a later "likebottom" broadcast knows which item to update.
					    clickIndex=position;
						Intent intent =new Intent(getActivity(), VideoDisplayActivity2.class);
						intent.putExtra("VideoId", moreList.get(position).getId());
						intent.putExtra("gridtag", action);
                        startActivity(intent);
					}
				});
			return convertView;
		}
		/**
		 * Adds one to the like count shown in a row view; the text must parse as an integer.
		 */
		public void updateView(View view, int itemIndex) {
			if (view != null) {
				ViewHolder holder = (ViewHolder) view.getTag();
				int oldlike = Integer.parseInt(holder.grilHeat.getText().toString());
				holder.grilHeat.setText(Integer.toString(oldlike + 1));
			}
		}
		/**
		 * Caches the row's child views so they are found once per row.
		 */
		public class ViewHolder {
			ImageView gridImage;
			TextView grilHeat;
			TextView grilSynopsis;
			LinearLayout fOneFirstGridLinea;
		}
	}

	/**
	 * Index in moreList of the last clicked grid item; read when the like broadcast arrives.
	 */
	private int clickIndex;
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking; each onResume call is matched by the onPause call below.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	 /**
	  * Registered once from initView for the "likebottom" action; each broadcast adds one like to
	  * the last clicked item.
	  */
	 class LocalReceiver extends BroadcastReceiver{
    	 @Override
    	 public void onReceive(Context context, Intent intent) {
    		 if(intent.getAction().equals("likebottom")){
    			 updateView(clickIndex);
    	         }
    	 }
     }
	 /**
	  * The item's like value must be an integer string: "12" becomes "13", and the grid is then
	  * redrawn.
	  */
	 private void updateView(int itemIndex) {
		 int oldlike=Integer.parseInt(moreList.get(itemIndex).getWangto());
		 moreList.get(itemIndex).setWangto(Integer.toString(oldlike+1));
		 ((BaseAdapter)resultAdapter).notifyDataSetChanged();
		} 
	 /**
	     * viewpage实现ViewPage滑动
	     */
	    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	    	/**
	    	 * The list passed in is the fragment's own fragmentsList, so any change to that list
	    	 * changes the pages.
	    	 */
	    	private ArrayList<Fragment> fragmentsList;
	    	public MyFragmentPagerAdapter(FragmentManager fm) {
				super(fm);
			}
	    	
	    	public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
				super(fm);
				fragmentsList = fragments;
			}

			@Override
			public int getCount() {
				return fragmentsList.size();
			}

			
			@Override
			public Fragment getItem(int position) {
				return fragmentsList.get(position);
			}
			@Override
			public int getItemPosition(Object object) {
				
				// Uses the default result, which treats every page as unchanged.
				return super.getItemPosition(object);
			}

		}
	    @Override
		public void onDestroy() {
			super.onDestroy();
			// shutdown lets queued tasks finish but rejects new ones, so refresh and loadMore must
			// not be called after this.
			BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
			loader.shutdown();
		}

}
