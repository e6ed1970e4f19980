// Stand-in for the Huajiao SDK's PartnerMessage: a message from the live room (the stand-in sends none).
package com.huajiao.sdk.hjbase.partner;

public class PartnerMessage {
}
