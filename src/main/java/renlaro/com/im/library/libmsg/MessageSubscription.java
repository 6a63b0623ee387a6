/*
 * Links one subscriber, held through a Reference, to a reflective Method and a thread mode, and
 * queues copies of messages for it in a thread-safe queue. enqueue adds a copy, and deliver calls
 * the method with the data of the head message. The head is removed when its count is 1 or less,
 * or when the call throws. isInvalid is true once the referent is gone or the queue is empty, and
 * deliver then returns without doing anything. Equality and hashing use only the current referent
 * and the method.
 */
package renlaro.com.im.library.libmsg;

import java.lang.ref.Reference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 消息订阅对象，维护订阅者、订阅方法和消息等待队列
 */
public class MessageSubscription {
    /**
     * Once get() returns null, isInvalid reports true and deliver stops calling the method.
     */
    private Reference<Object> subscriber; // 订阅者引用
    private Method targetMethod; // 订阅方法
    private MessageThreadMode threadMode; // 订阅方法对应的线程处理方式
    private UMessage message; // 订阅者收到的指定消息
    private ConcurrentLinkedQueue<UMessage> messageQueue; // 消息等待队列，使用线程安全的队列

    public MessageSubscription(UMessage message, Reference<Object> subscriber, Method targetMethod, MessageThreadMode threadMode) {
        this.subscriber = subscriber;
        this.targetMethod = targetMethod;
        this.threadMode = threadMode;
        this.message = message;
        messageQueue = new ConcurrentLinkedQueue<UMessage>();
    }

    @Override
    public int hashCode() {
        // The hash depends on the current referent, so it changes when the reference is cleared; a
        // subscription stored in a hash collection may then not be found.
        Object target = subscriber == null ? null : subscriber.get();
        int hashCode = 31 + (target == null ? 0 : target.hashCode());
        return hashCode * 31 + (targetMethod == null ? 0 : targetMethod.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MessageSubscription other = (MessageSubscription) obj;
        // Referents are compared with equals(); two cleared references count as equal.
        if (subscriber.get() == null) {
            if (other.subscriber.get() != null) {
                return false;
            }
        } else if (!subscriber.get().equals(other.subscriber.get())) {
            return false;
        }
        if (targetMethod == null) {
            if (other.targetMethod != null)
                return false;
        } else if (!targetMethod.equals(other.targetMethod))
            return false;
        return true;
    }

    /**
     * 获取订阅者
     */
    public Object getSubscriber() {
        return subscriber.get();
    }

    /**
     * 获取线程处理模式
     */
    public MessageThreadMode getThreadMode() {
        return threadMode;
    }

    /**
     * 获取订阅的消息
     */
    public UMessage getMessage() {
        return message;
    }

    /**
     * 添加消息到消息队列
     */
    public void enqueue(UMessage message) {
        if (message != null) {
            // Queues a copy, so later changes to the caller's UMessage fields do not affect the
            // queued entry; the data object itself is shared, not copied.
            messageQueue.add(new UMessage(message));
        }
    }

    /**
     * 查看队列头部的消息
     */
    public UMessage peekMessage() {
        return messageQueue.peek();
    }

    @Override
    public String toString() {
        return "MessageSubscription{" +
                "_subscriber=" + subscriber +
                ", _targetMethod=" + targetMethod +
                ", _threadMode=" + threadMode +
                ", _uMessage=" + message +
                ", _messageQueue=" + messageQueue +
                '}';
    }

    /**
     * 清除消息等待队列
     */
    public void clearQueue() {
        messageQueue.clear();
    }

    /**
     * 检查订阅是否合法
     * 
     * @return 返回true说明已失效不应该再进行处理
     */
    public boolean isInvalid() {
        // 订阅者已经不存在，或者消息等待队列已经为空
        return (subscriber.get() != null && !messageQueue.isEmpty()) ? false : true;
    }

    /**
     * 分发订阅的消息(UMessage)
     */
    public void deliver() {
        if (isInvalid()) // 判断是否合法
        {
            return;
        }

        try {
            // Lets invoke reach subscriber methods that are not public.
            targetMethod.setAccessible(true); // 确保可以访问
            UMessage message = peekMessage();
            // The method receives only the data object, not the UMessage; if its parameter type
            // does not accept the data's class, invoke throws IllegalArgumentException.
            targetMethod.invoke(subscriber.get(), message.getData());
            // Only a head message with count 1 or less is removed. A higher count is not
            // decremented here, so the same message is delivered again on the next call. If invoke
            // throws, the head message is dropped.
            if(message.getCount() <= 1){
            	messageQueue.poll(); // 清除已经分发的消息
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            messageQueue.poll();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            messageQueue.poll();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            messageQueue.poll();
        }
    }
}
