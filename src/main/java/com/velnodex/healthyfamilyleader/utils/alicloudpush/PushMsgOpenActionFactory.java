/*
 * Maps a push type to its open action. Only "ManageXMsgArgs" is mapped; any other value, including
 * null, returns null.
 */
package com.velnodex.healthyfamilyleader.utils.alicloudpush;

public class PushMsgOpenActionFactory {
    public static PushMsgOpenAction create(String type) {
        if ("ManageXMsgArgs".equals(type)) {
            return new XMsgAction();
        } else {
            return null;
        }
    }
}
