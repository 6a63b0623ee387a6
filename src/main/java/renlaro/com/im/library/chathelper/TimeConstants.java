/*
 * Day lengths in milliseconds. Starting from 24L keeps the product in long, so large day counts do
 * not overflow int.
 */
package renlaro.com.im.library.chathelper;

/**
 * 与时间相关的常量定义
 */

public class TimeConstants {
    /** 三天的毫秒数 */
    public static final long THREE_DAYS_MILLIS = getDayMillis(3);

    /** 十天的毫秒数 */
    public static final long TEN_DAYS_MILLIS = getDayMillis(10);

    private static long getDayMillis(int day) {
        return 24L * 60 * 60 * 1000 * day;
    }
}
