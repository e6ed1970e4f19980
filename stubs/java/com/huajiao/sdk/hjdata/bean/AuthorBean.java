// Stand-in for the Huajiao SDK's AuthorBean: a Huajiao user as the SDK knows them.
package com.huajiao.sdk.hjdata.bean;

public class AuthorBean {
    public String uid;
    public String nickname;
    public String avatar;

    public AuthorBean(String uid) {
        this.uid = uid;
    }
}
