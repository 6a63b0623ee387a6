package renlaro.com.im.library.utils;

/**
 * The name BaseActivity uses for {@link StatusBarUtils}: setStatusBarColor is its static method.
 */
public class StatusBarHelper extends StatusBarUtils {
}
