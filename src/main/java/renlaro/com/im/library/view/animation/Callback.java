/*
 * Single-method callback that hands back a result as an untyped Object.
 */
package renlaro.com.im.library.view.animation;

public interface Callback {
    void onResult(Object object);
}
