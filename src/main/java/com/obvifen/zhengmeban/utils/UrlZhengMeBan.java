/*
 * Holds the base API address and the endpoint paths that callers join to it, for example
 * ZHENGMEBAN + POSTLOGIN for login, along with an image host and a local storage directory. The
 * fields are public static and not final, so any code can reassign them.
 */
package com.obvifen.zhengmeban.utils;

import android.os.Environment;

public class UrlZhengMeBan {

    public static String ZHENGMEBAN = "http://api-server.example:8000/api/v1";
    public static String DOCTORSLIST = "/doctors";
    public static String SHOUYELUNBO = "/main";
    public static String ZHIBOYEMIAN = "/live";
    /**
     * Paths that end in "/" expect an id or a word appended after them, and GANXINGQUDE expects a
     * topic value after "=".
     */
    public static String DOCTORXIANGQING = "/doctor/";
    public static String POSTYANZHENGMA = "/vcode";
    public static String POSTLOGIN = "/login";
    public static String VIDEOXIANGQING = "/video/";
    public static String SHOUYEIMAGE = "/bootstrap";
    public static String CHAZHAOXIANGMU = "/search/category/";
    public static String SOUSUONEIRONG = "/search/word/";
    public static String GANXINGQUDE = "/more?topic=";
    public static String QINIUTOKEN = "/upToken";
    public static String FANLI = "/rebate";
    public static String IMAGEURL = "http://images.example/";
    /**
     * Evaluated once, when the class is first loaded; the leading dot gives a hidden folder under
     * external storage.
     */
    public static String PIC_FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/" + ".zhengmeban";


}
