// Working replacement of the live SDK's square list entry (not the real SDK).
package com.huajiao.sdk.hjdata.bean;

public class FocusInfo {

    public Feed feed;
    public Relay relay;

    public static class Feed {
        public String sn;
        public String relateid;
    }

    public static class Relay {
        public String channel;
        public String usign;
    }
}
