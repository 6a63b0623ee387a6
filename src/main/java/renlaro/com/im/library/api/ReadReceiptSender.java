/*
 * Tells the server that a chat message has been read, without waiting for or using the reply.
 */
package renlaro.com.im.library.api;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

import renlaro.com.im.library.utils.PrefsStore;
import stm.Client;

public class ReadReceiptSender {
    public static void sendReadReceipt(int msgType, String chatId, String docId, String ext) {
        // The parameter object, with version and app key added by RequestParams2, is serialized to
        // a JSON string and sent as the string value of para, not as a nested object.
        String para = RequestParams2.create()
                .putString("userid", PrefsStore.getUserId())
                .putString("chat_id", chatId)
                .putInt("msg_type", msgType)
                .putString("doc_id", docId)
                .putString("ext", ext).build();

        JSONObject json = new JSONObject();
        try {
            json.put("app_token", PrefsStore.getToken());
            json.put("para", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        java.util.Map<String, String> url = ApiParams.build("/readMsg");
        // Bytes use the platform default charset; all three callbacks are empty, so success and
        // failure both have no effect here.
        StmHelper.addRequest(json.toString().getBytes(Charset.defaultCharset()), url,
                new Client.RequestCallback() {
                    @Override
                    public void onSuccess(byte[] response) {
                    }
                    @Override
                    public void onFailed(String errorMsg) {
                    }
                    @Override
                    public void onComplete() {
                    }
                }
        );
    }
}
