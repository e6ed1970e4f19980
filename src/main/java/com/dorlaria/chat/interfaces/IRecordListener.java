/*
 * Recorder feedback: live decibel level and error text.
 */
package com.dorlaria.chat.interfaces;

/**
 * 录音回调：音量与错误。
 */
public interface IRecordListener {
    void recordDecibel(double decibel);

    void recordError(String error);
}
