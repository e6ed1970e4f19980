// Stand-in for the Huajiao SDK's PartnerMsgChannel: the partner's channel into an open live room.
package com.huajiao.sdk.hjbase.partner;

public class PartnerMsgChannel {
}
