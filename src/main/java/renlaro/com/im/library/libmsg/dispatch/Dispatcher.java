/*
 * Decides when, and on which thread, a subscription's message is delivered.
 */
package renlaro.com.im.library.libmsg.dispatch;

import renlaro.com.im.library.libmsg.MessageSubscription;

public interface Dispatcher {
  void dispatch(MessageSubscription subscription);
}
