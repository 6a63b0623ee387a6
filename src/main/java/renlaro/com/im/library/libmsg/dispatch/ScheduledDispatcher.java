/*
 * Delivers a subscription's message on one background scheduler thread after its start delay,
 * repeating every timeout milliseconds while the count lasts. For a sticky message dispatch blocks
 * the caller in await until finish runs, which happens when the count is used up or the
 * subscription turns invalid. Other messages return at once.
 */
package renlaro.com.im.library.libmsg.dispatch;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import renlaro.com.im.library.libmsg.MessageSubscription;
import renlaro.com.im.library.libmsg.UMessage;

public class ScheduledDispatcher implements Dispatcher {
  private final ScheduledExecutorService executor =
          Executors.newSingleThreadScheduledExecutor();
  private Dispatcher direct=new DirectDispatcher();
  private Object lock=new Object();
  private boolean finished;

  @Override
  public void dispatch(final MessageSubscription subscription) {
    final UMessage message=subscription.peekMessage();
    if(message!=null){
      if(message.isSticky()){
        synchronized (lock){
          // Cleared before scheduling so that a true left by an earlier sticky run cannot let
          // await return straight away.
          finished=false;
        }
      }
      executor.schedule(new Runnable() {
        @Override
        public void run() {
          if(subscription.isInvalid()){
            if(message.isSticky()){
              finish();
            }
            return;
          }
          UMessage msg=subscription.peekMessage();
          int count=msg.getCount();
          if(count>0){
            direct.dispatch(subscription);
            // Example: count 3, start 100 ms and timeout 500 ms give deliveries at 100, 600 and
            // 1100 ms; the third brings count to 0 and, when sticky, calls finish.
            if(--count>0){
              msg.setCount(count);
              executor.schedule(this,msg.getTimeout(), TimeUnit.MILLISECONDS);
            }else if(msg.isSticky()){
              finish();
            }
          }else if(message.isSticky()){
            finish();
          }
        }
      },message.getStartTime(),TimeUnit.MILLISECONDS);
      if(message.isSticky()){
        await();
      }
    }
  }

  private void await(){
    synchronized (lock){
      try {
        // Loops on finished so a wakeup that comes before finish sets the flag does not end the
        // wait.
        while(!finished){
          lock.wait();
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  private void finish(){
    synchronized (lock){
      finished=true;
      lock.notify();
    }
  }
}
