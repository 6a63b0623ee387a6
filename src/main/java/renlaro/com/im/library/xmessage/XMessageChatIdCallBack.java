/*
 * Carries a chat id back to the caller of XMessage.checkAndCreate through getChatID.
 */
package renlaro.com.im.library.xmessage;

//异步的回调
public interface XMessageChatIdCallBack {
    public void getChatID(String ID);
}
