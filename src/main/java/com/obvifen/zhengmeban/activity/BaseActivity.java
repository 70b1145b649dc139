/*
 * Runs the splash screen. It shows a bundled start image at once, and after two seconds either
 * shows a previously downloaded ad with a countdown and a skip link or moves straight on. In
 * parallel, a worker thread fetches a JSON object holding an ad URL; the main-thread handler then
 * starts a second thread that downloads the picture and stores its path under "adpicname", which
 * setAdPicfromName reads. intoApp opens the guide when the version code is higher than the stored
 * "version", otherwise the main screen, and then finishes this activity.
 */
package com.obvifen.zhengmeban.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.utils.GetJsonDataUtils;
import com.obvifen.zhengmeban.utils.ImageUtil;
import com.obvifen.zhengmeban.utils.Sp;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity{
	ImageView ivBase;
	TextView countText;
	TextView skipText;
	String adpicName;
	Handler adhandler;
	/**
	 * Total countdown in milliseconds, passed to TimeCount with a 1000 ms tick.
	 */
	private final int SPLASH_DISPLAY_LENGHT=5000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base);
		MobclickAgent.setDebugMode(true);
		ivBase=(ImageView) findViewById(R.id.iv_base);
		// The bundled start image, shown through ImageLoader's assets scheme until the ad check
		// runs.
		ImageLoader.getInstance().displayImage("assets://start.png", ivBase);
		countText=(TextView) findViewById(R.id.count_text);
		skipText=(TextView) findViewById(R.id.skip_text);
		skipText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The timer is cancelled so its onFinish does not call intoApp a second time.
				intoApp();
				time.cancel();
			}
		});
		// Ensures the directory that setAd writes into exists.
		File file =new File (UrlZhengMeBan.PIC_FILE_DIR);
//			判断文件夹是否存在,如果不存在就创建它
		if (!file.exists() && !file.isDirectory()) 
		{
//		创建文件夹
			file.mkdirs();
		}
		adhandler = new Handler();
		// Two seconds after creation, the saved ad is tried or the next screen opens.
		adhandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setAdPicfromName();
			}
		},2000);
		//获得网络上的启动图
				new Thread(){
					// Runs the network fetch off the main thread and hands the result to the
					// main-thread handler as a what=1 message; a null result is ignored there.
					public void run() {
						GetJsonDataUtils gd=new GetJsonDataUtils();
						JSONObject ja=gd.getJsonObject(UrlZhengMeBan.ZHENGMEBAN+UrlZhengMeBan.SHOUYEIMAGE);
						Message msg=new Message();
						msg.what=1;
						msg.obj=ja;
						handler.sendMessage(msg);
					};
				}.start();
		
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs on the main looper.
	 */
	private Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
		if(msg.what==1&&msg.obj!=null){
			JSONObject obj=(JSONObject)msg.obj;
			try {
				// getString throws JSONException when "url" is missing; it is caught and logged,
				// and no download starts.
				String adurl=obj.getString("url");
				//下载图片并保存,并保存这个图片的所在路径到sp中
				setAd(adurl);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		};}
		};
	// 获取版本号
	private int getVersionCode() throws Exception {
	    // 获取packagemanager的实例
	    PackageManager packageManager = getPackageManager();
	    // getPackageName()是当前应用的包名，0表示不附加额外信息
	    PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
	    int vcode = packInfo.versionCode;
	    return vcode;
	}

	/**
	 * An empty stored path skips the ad and goes on at once. The first decode reads only the
	 * bounds; the second samples at 2, halving each side, so a 1080 by 1920 file decodes to 540 by
	 * 960.
	 */
	private void setAdPicfromName() {
		// 获得sp中路径的值
		adpicName=Sp.getString(this,"adpicname","");
		if(!adpicName.equals("")){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(adpicName, options);
		options.inSampleSize = 2;
		options.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(adpicName, options);
		if(bmp!=null){
		ivBase.setImageBitmap(bmp);
		time = new TimeCount(SPLASH_DISPLAY_LENGHT,1000);//构造CountDownTimer对象
		time.start() ;//开始计时
		countText.setVisibility(View.VISIBLE);
		skipText.setVisibility(View.VISIBLE);
		}else{
			//如果路径存在但是bitmap为空 则加载默认 同时删除sp存储 同时删除本地文件
			ImageLoader.getInstance().displayImage("assets://start.png", ivBase);
			Sp.putString(getApplicationContext(), "adpicname", "");
			File bf=new File(adpicName);
			if(bf.exists()){
				bf.delete();
			}
			intoApp();
		}
		}
		else
		{
			intoApp();
			}
	}
	/**
	 * On a first install the stored version defaults to 0, so the guide opens. For example, with
	 * version code 3 and stored 2 the guide opens, and with stored 3 the main screen opens. If the
	 * version lookup throws, no screen starts, but the activity still finishes.
	 */
	private void intoApp() {
		try {
			int version=getVersionCode();
			int lastversion=Sp.getInt(getApplicationContext(), "version", 0);
			if(version>lastversion){
				startActivity(new Intent(this,GuildActivity.class));
			}else{
				startActivity(new Intent(this,MainFragmentActivity.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	private void setAd(final String adurl) {
		new Thread(){
			public void run() {
				Bitmap bitmap = null;
		        try {
					bitmap = ImageUtil.returnBitMap(adurl);
				} catch (Exception e) {
					e.printStackTrace();
				}
		        // Every download reuses one file name. It is written to a temporary file that replaces
		        // the saved one only when the download succeeded, so a failed download keeps the saved
		        // ad and setAdPicfromName never decodes a half-written file.
		        File bitmapFile = new File(UrlZhengMeBan.PIC_FILE_DIR+"/"+"adimg"+".jpeg");
		        File tempFile = new File(bitmapFile.getPath()+".tmp");
				// An empty target file is created when none exists yet.
				if(!bitmapFile.exists()){
					try {
						bitmapFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		        FileOutputStream fos= null;
				try {
					fos = new FileOutputStream(tempFile);
			        if (bitmap != null) {
			            // JPEG at quality 100.
			            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			            tempFile.renameTo(bitmapFile);
			            Sp.putString(getApplicationContext(), "adpicname", UrlZhengMeBan.PIC_FILE_DIR+"/"+"adimg"+".jpeg");
			            // Frees the pixel memory; the bitmap is not used after being written.
			            bitmap.recycle();
			        }
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
		
	}

	/**
	 * Stays null until an ad is shown; the skip handler and onDestroy use it.
	 */
	private TimeCount time;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash early cancels the delayed ad and the countdown, so no screen opens later.
		adhandler.removeCallbacksAndMessages(null);
		if(time!=null){
			time.cancel();
		}
	}
	
	/**
	 * Updates countText once per tick with the whole seconds left; for example, 3500 ms shows
	 * "3秒". It opens the next screen on finish.
	 */
	class TimeCount extends CountDownTimer {       
		public TimeCount(long millisInFuture, long countDownInterval) {       
		 	super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔        
		}        
		@Override        
		public void onFinish() {//计时完毕时触发             
			intoApp();//跳转界面
		}        
		@Override        
		public void onTick(long millisUntilFinished){//计时过程显示           
			countText.setText(millisUntilFinished /1000+"秒");        
	}  }

}
