/*
 * A dialog for logging in by phone number: the user types a number, asks for a verification code,
 * then sends the number and the code. Each network call runs on its own background thread through
 * PostDataUtils. The JSON reply goes back to the dialog's Handler, where msg.what 0 marks a code
 * request and 1 marks a login. After a successful login the phone number is stored with Sp under
 * "userId" and the dialog closes. A 60-second TimeCount stops the code button from being clicked
 * again during the countdown. init, called from onCreate, binds every view field, so no listener
 * can fire before it has run.
 */
package com.obvifen.zhengmeban.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvifen.zhengmeban.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义Dialog
 *
 */
public class LoginDailog extends Dialog implements TextWatcher {

    /**
     * Created in init and started each time a code request thread is launched.
     */
    private TimeCount time;
    private Context context;
    private String cacelButtonText;
    private String confirmButtonText;
    private ClickListenerInterface clickListenerInterface;
    private String title;
    /**
     * These view fields stay null until init has run from onCreate.
     */
    EditText ed_login_phone;
    ImageView iv_remu_phone;
    ImageView iv_remu_dailog;
    Button btn_login_yanzheng;
    EditText ed_login_yanzheng;

    /**
     * handler用于将各子线程的返回结果统一处理
     */
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the dialog,
        // normally the main thread, so the Toasts and dismiss here run on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            // The reply to the code request; msg.obj is null when postData got a non-200 status or
            // failed, and then nothing is shown.
            if (msg.what == 0) {
                if (msg.obj != null) {
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        // A reply without a "message" key makes getString throw JSONException,
                        // which is only logged.
                        if (!obj.getString("message").equals("ok")) {
                            Toast.makeText(getContext(), "发送成功!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
            // The reply to the login request, which also carries null when postDataLogin failed.
            if (msg.what == 1) {
                if (msg.obj != null) {
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        // The phone number is read from the field again here, so it is whatever
                        // the field holds when the reply arrives.
                        if (obj.getString("status").equals("ok")) {
                            Sp.putString(context, "userId", ed_login_phone.getText().toString());
                            Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                            // The dialog is dismissed only when status is "ok"; any other status
                            // leaves it open with no message.
                            dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                }


            }

    };

    /**
     * Only stores values; the views are inflated later in init, once the dialog is created.
     */
    public LoginDailog(Context context, String title, String confirmButtonText, String cacelButtonText) {
        super(context, R.style.Dialog);
        this.context = context;
        this.title = title;
        this.confirmButtonText = confirmButtonText;
        this.cacelButtonText = "登录";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
        setContentView(view);
        // 60000 ms in total with a tick every 1000 ms, so onTick updates the button label about
        // once per second.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象

        TextView tvTitle = (TextView) view.findViewById(R.id.login_title);
        ed_login_phone = (EditText) view.findViewById(R.id.ed_login_phone);
        iv_remu_phone = (ImageView) view.findViewById(R.id.iv_remu_phone);
        iv_remu_dailog = (ImageView) view.findViewById(R.id.iv_remu_dailog);
        btn_login_yanzheng = (Button) view.findViewById(R.id.btn_login_yanzheng);
        ed_login_yanzheng = (EditText) view.findViewById(R.id.ed_login_yanzheng);
        TextView tvCancel = (TextView) view.findViewById(R.id.login_cancel);
        // The dialog is its own TextWatcher, so every edit to the phone field goes through
        // afterTextChanged.
        ed_login_phone.addTextChangedListener(this);
        tvTitle.setText(title);
        // The login_cancel view is the one that sends the login request in onClick.
        tvCancel.setText(cacelButtonText);
        // The code button starts disabled and is enabled by afterTextChanged once the phone field
        // holds any text.
        btn_login_yanzheng.setEnabled(false);
        // Each view gets its own clickListener instance, but they all branch on the view id.
        btn_login_yanzheng.setOnClickListener(new clickListener());
        iv_remu_phone.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());
        iv_remu_dailog.setOnClickListener(new clickListener());

        //定制dialog
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        getWindow().setTitle(null);
        lp.setTitle(null);
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // For example, a screen 1080 px wide gives a dialog 864 px wide.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕的80%
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {


        // Only emptiness is checked here; the format of the number is checked when the code button
        // is clicked.
        if (!TextUtils.isEmpty(ed_login_phone.getText().toString())) {
            btn_login_yanzheng.setEnabled(true);
            btn_login_yanzheng.setTextColor(Color.parseColor("#ffffff"));
        } else {
            btn_login_yanzheng.setEnabled(false);
            btn_login_yanzheng.setTextColor(Color.parseColor("#e5e5e5"));
        }

    }

    /**
     * 定义计时器 毫秒 60*1000=60秒  通过计时器 倒数60秒 才能再次点击获取验证码按钮
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The button stays enabled during the countdown; only its clickable flag is switched
            // off and then restored here.
            btn_login_yanzheng.setText("重新验证");
            btn_login_yanzheng.setClickable(true);//重新获得点击
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Set again on every tick, so the button stays unclickable for the whole countdown.
            btn_login_yanzheng.setClickable(false);//防止重复点击
            // Integer division truncates, so 42500 ms remaining shows as 42.
            btn_login_yanzheng.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 单击事件：获取验证码、登录
     */

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.iv_remu_dailog:

                    dismiss();
                    break;
                case R.id.iv_remu_phone://删除phone
                    ed_login_phone.setText("");
                    break;

                // Checks run in order: empty, then length not 11, then first digit not 1. For
                // example "23456789012" passes the length check and fails the third.
                case R.id.btn_login_yanzheng://获取验证码

                    /*如果手机号码为空的时候提示请输入手机号*/

                    if (ed_login_phone.getText().toString().equals("")) {
                        Toast.makeText(context, "请输入手机号!", Toast.LENGTH_SHORT).show();

                    }

                    /*如果手机号不满足11位*/
                    else if (ed_login_phone.getText().toString().length() != 11) {
                        Toast.makeText(context, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                    }
                    /*如果手机号第一位不满足1*/
                    else if (!ed_login_phone.getText().toString().substring(0, 1).equals("1")) {
                        Toast.makeText(context, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                PostDataUtils pd = new PostDataUtils();
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                params.add(new BasicNameValuePair("phone", ed_login_phone.getText().toString()));
                                // The phone number is sent both as a form field and in the URL
                                // query string.
                                JSONObject jo = pd.postData(params, UrlZhengMeBan.ZHENGMEBAN + UrlZhengMeBan.POSTYANZHENGMA + "?phone=" + ed_login_phone.getText().toString());
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = jo;
                                handler.sendMessage(msg);
                            }
                        }.start();
                        // The countdown starts as soon as the thread is launched, whatever the
                        // request turns out to do.
                        time.start();//开始计时
                    }

                    break;
                case R.id.login_cancel://登录

                    // Login only checks that both fields are non-empty; the number format is not
                    // checked again here.
                    if (ed_login_phone.getText().toString().equals("")) {
                        Toast.makeText(context, "手机号不能为空哦~!", Toast.LENGTH_SHORT).show();
                    } else if (ed_login_yanzheng.getText().toString().equals("")) {
                        Toast.makeText(context, "验证码不能为空哦~!", Toast.LENGTH_SHORT).show();
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                PostDataUtils pd = new PostDataUtils();
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                params.add(new BasicNameValuePair("phone", ed_login_phone.getText().toString()));
                                params.add(new BasicNameValuePair("code", ed_login_yanzheng.getText().toString()));
                                // postDataLogin also saves the response's Authorization header as
                                // "token" in Sp before the reply reaches the handler.
                                JSONObject jo = pd.postDataLogin(getContext(), params, UrlZhengMeBan.ZHENGMEBAN + UrlZhengMeBan.POSTLOGIN + "?phone=" + ed_login_phone.getText().toString() + "&code=" + ed_login_yanzheng.getText().toString());
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = jo;
                                handler.sendMessage(msg);
                            }
                        }.start();
                    }
                    break;
            }
        }
    }

    /**
     * A callback interface registered through setClicklistener.
     */
    public interface ClickListenerInterface {
        void doCancel();
        void doConfirm();
    }
}
