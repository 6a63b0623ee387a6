/*
 * Stand-in for the Alibaba cloud push SDK's CPushMessage (com.alibaba.sdk.android.push), which no
 * registry serves: a pass-through message as MessageReceiver delivers it.
 */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private final String title;
    private final String content;

    public CPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
