// Stand-in for the Getui push SDK's GTCmdMessage: the result of an SDK command (never sent by the stand-in).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
