// Stand-in for the Nemo (Ainemo/Xiaoyu) meeting SDK's CallState: the states of a call.
package com.ainemo.shared.call;

public enum CallState {
    CALL_STATE_OFFERING, CALL_STATE_PROCESSING, CALL_STATE_CONNECTED, CALL_STATE_DISCONNECTED
}
