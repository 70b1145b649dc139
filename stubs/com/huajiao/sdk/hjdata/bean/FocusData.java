// Working replacement of the live SDK's square list data (not the real SDK).
package com.huajiao.sdk.hjdata.bean;

import java.util.ArrayList;
import java.util.List;

public class FocusData {

    public List<FocusInfo> feeds = new ArrayList<FocusInfo>();
}
