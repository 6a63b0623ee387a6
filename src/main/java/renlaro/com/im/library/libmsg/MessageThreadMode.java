/*
 * Lists the thread modes a subscription records for its target method.
 */
package renlaro.com.im.library.libmsg;

public enum MessageThreadMode {
    MAIN,
    POST,
    ASYNC
}
