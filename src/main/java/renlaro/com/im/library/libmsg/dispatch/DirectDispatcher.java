/*
 * Delivers on the calling thread at once, with no delay or repeat; a null subscription is ignored.
 */
package renlaro.com.im.library.libmsg.dispatch;

import renlaro.com.im.library.libmsg.MessageSubscription;

public class DirectDispatcher implements Dispatcher {
  @Override
  public void dispatch(MessageSubscription subscription) {
    if(subscription!=null){
      subscription.deliver();
    }
  }
}
