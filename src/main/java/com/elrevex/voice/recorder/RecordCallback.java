/*
 * Single no-argument callback that reports success; no data is passed back.
 */
package com.elrevex.voice.recorder;

/**
 * @描述 录音返回数据
 */
public interface RecordCallback {
    void onSuccess();
}
