// Stand-in for the Huajiao SDK's PartnerInitInfo: which live (relatedId) of which author a channel is for.
package com.huajiao.sdk.hjbase.partner;

public class PartnerInitInfo {
    public String relatedId;
    public String authorUID;

    public PartnerInitInfo(String relatedId, String authorUID) {
        this.relatedId = relatedId;
        this.authorUID = authorUID;
    }
}
