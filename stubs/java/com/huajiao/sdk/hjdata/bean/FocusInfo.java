// Stand-in for the Huajiao SDK's FocusInfo: one live (type 1) or its replay (type 2), with its author.
package com.huajiao.sdk.hjdata.bean;

import android.os.Bundle;

public class FocusInfo {
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_REPLAY = 2;

    public int type = TYPE_LIVE;
    public String relatedId;
    public AuthorBean author;
    public Feed feed = new Feed();

    public static class Feed {
        public String title;
        public String image;
    }

    /** What the player needs to open this live. */
    public Bundle getContentBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("relatedId", relatedId);
        bundle.putString("authorUID", author == null ? null : author.uid);
        return bundle;
    }
}
