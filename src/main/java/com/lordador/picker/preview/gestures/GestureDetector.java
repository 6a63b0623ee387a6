/*
 * Touch-handler contract: it takes MotionEvents, says whether scaling is active, and forwards
 * gestures to one OnGestureListener.
 */
package com.lordador.picker.preview.gestures;

import android.view.MotionEvent;

/**
 *@描述 手势监听接口
 */

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
