// Stand-in for the Getui push SDK's GTNotificationMessage: a notification push (never sent by the stand-in).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
