/*
 * A message identified by an int tag and a parameter class, carrying a data object plus count,
 * timeout, start time and sticky flag. Equality and hashing use only tag and paramClass, so
 * messages with different data or id are equal. setData replaces null with a new Object and resets
 * paramClass to the data's runtime class. The copy constructor copies tag and class and then the
 * fields handled by copyFrom, but it never calls nextId, so a copy keeps id 0.
 */
package renlaro.com.im.library.libmsg;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息对象，携带标签、数据及其参数类型
 */
public class UMessage {
    // 空数据占位对象
    public static final Object NULL_DATA = new Object();
    /**
     * Shared by all instances; getAndIncrement gives each new non-copy message a distinct id
     * starting from 0, even under concurrent creation.
     */
    private static AtomicInteger sCounter = new AtomicInteger(0);

    protected final String TAG;
    private int id = 0;
    /**
     * Stays -1 for messages made by create() until setTag is called.
     */
    private int tag = -1;
    private Object data = NULL_DATA; // 消息对象本身

    /**
     * Defaults to Object.class, because NULL_DATA is a plain Object.
     */
    private Class<?> paramClass = NULL_DATA.getClass(); // 消息回调参数类型
    private boolean sticky = false; // 是否为粘性消息
    private long startTime = 0;
    /**
     * With the default of 1, MessageSubscription.deliver removes the message after one delivery.
     */
    private int count = 1;
    private long timeout = 0;

    private UMessage() {
        TAG = this.getClass().getSimpleName();
        id = nextId();
    }

    /**
     * Data remains NULL_DATA here, so paramClass is the given class until setData overwrites it.
     */
    public UMessage(int tag, Class<?> clazz) {
        TAG = this.getClass().getSimpleName();
        id = nextId();
        this.paramClass = clazz;
        this.tag = tag;
    }

    public UMessage(UMessage message) {
        TAG = this.getClass().getSimpleName();
        this.tag = message.tag;
        this.paramClass = message.paramClass;
        copyFrom(message);
    }

    public static int nextId(){
        return sCounter.getAndIncrement();
    }

    public static UMessage create(){
        return new UMessage();
    }

    @Override
    public String toString() {
        return "UMessage [tag=" + tag + ", paramClass=" + paramClass.getName() + "]";
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, so equal messages always hash equally.
        result = prime * result + ((paramClass == null) ? 0 : paramClass.hashCode());
        result = prime * result + tag;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UMessage other = (UMessage) obj;
        if (tag != other.tag) {
            return false;
        } else if (paramClass == null) {
            if (other.paramClass != null)
                return false;
        } else if (!paramClass.equals(other.paramClass))
            return false;
        return true;
    }

    /**
     * 判定是否为粘性消息
     */
    public boolean isSticky() {
        return sticky;
    }


    /**
     * 设置消息标签
     * @param tag
     *            消息标签
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTimeout() {
        return timeout;
    }

    public Class<?> getParamClass() {
        return paramClass;
    }

    public void setParamClass(Class<?> paramClass) {
        this.paramClass = paramClass;
    }

    /**
     * 获取消息对象
     */
    public Object getData() {
        return data;
    }

    /**
     * 设置消息对象
     */
    public void setData(Object data) {
        if (data == null) {
            Log.d(TAG, "The data object is null");
            // A null argument becomes a fresh Object, not NULL_DATA, so paramClass becomes
            // Object.class.
            data = new Object();
        }
        this.data = data;
        paramClass = data.getClass();
    }

    protected void copyFrom(UMessage message) {
        this.sticky = message.sticky;
        // Shallow copy: both messages refer to the same data object.
        this.data = message.data;
        this.startTime = message.startTime;
        this.count = message.count;
        this.timeout = message.timeout;
    }
}
