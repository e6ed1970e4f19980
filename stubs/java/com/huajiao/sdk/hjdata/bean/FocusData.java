// Stand-in for the Huajiao SDK's FocusData: one page of a user's lives.
package com.huajiao.sdk.hjdata.bean;

import java.util.ArrayList;
import java.util.List;

public class FocusData {
    public List<FocusInfo> feeds = new ArrayList<FocusInfo>();
}
