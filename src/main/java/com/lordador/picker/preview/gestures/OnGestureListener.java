/*
 * Receives drag deltas, a fling's start point and velocities, and a scale factor around a focus
 * point.
 */
package com.lordador.picker.preview.gestures;

/**
 *@描述 手势监听接口
 */

public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
