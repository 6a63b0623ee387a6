/*
 * Delivers a subscription's message on Android's main thread after the message's start delay, then
 * repeats every timeout milliseconds while its count lasts. The runnable reposts itself, writes
 * the lowered count back into the message, and stops once the subscription is invalid; dispatch
 * itself returns at once.
 */
package renlaro.com.im.library.libmsg.dispatch;

import android.os.Handler;
import android.os.Looper;

import renlaro.com.im.library.libmsg.MessageSubscription;
import renlaro.com.im.library.libmsg.UMessage;

public class HandlerDispatcher implements Dispatcher {
  private DirectDispatcher direct;
  private Handler handler;

  public HandlerDispatcher(){
    direct=new DirectDispatcher();
    handler=new Handler(Looper.getMainLooper());
  }

  @Override
  public void dispatch(final MessageSubscription subscription) {
    UMessage message=subscription.peekMessage();
    if(message!=null){
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if(subscription.isInvalid()){
            return;
          }
          UMessage msg=subscription.peekMessage();
          int count=msg.getCount();
          if(count>0){
            direct.dispatch(subscription);
            // Example: count 3 gives deliveries at start, start plus timeout and start plus twice
            // the timeout, then stops.
            if(--count>0){
              msg.setCount(count);
              handler.postDelayed(this,msg.getTimeout());
            }
          }
        }
      },message.getStartTime());
    }
  }
}
