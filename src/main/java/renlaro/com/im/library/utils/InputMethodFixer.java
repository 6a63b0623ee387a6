package renlaro.com.im.library.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Bugfix: Activity leaked when using input method.
 * 
 * Some fields in InputMethodManager reference their host view (contained
 * inside an activity), which keeps the activity from being released.
 * 
 */
public class InputMethodFixer {

	/**
	 * Uses reflection to clear InputMethodManager's view fields when they hold a view from this
	 * context. A missing or inaccessible field is logged and skipped.
	 */
	public static void fixInputMethodLeak(Context context) {
		if (context == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		String[] arr = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
		Field f = null;
		Object obj_get = null;
		for (int i = 0; i < arr.length; i++) {
			String param = arr[i];
			try {
				f = imm.getClass().getDeclaredField(param);
				if (f.isAccessible() == false) {
					f.setAccessible(true);
				}
				obj_get = f.get(imm);
				if (obj_get != null && obj_get instanceof View) {
					View v_get = (View) obj_get;
					if (v_get.getContext() == context) { // check if it is
															// inflated from current Activity context.
						f.set(imm, null); // set null to break the hold
					} else {
						// A view from another context stops the loop, and the remaining fields are
						// not checked.
						break;
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
}
