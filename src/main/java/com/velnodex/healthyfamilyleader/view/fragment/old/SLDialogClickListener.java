/*
 * SLDialog passes its ok button as left and its cancel button as right.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.view.View;

/** 
 * 按钮点击事件的监听事件
 */
public interface SLDialogClickListener {
	
	 void leftButtonClick(View v);
	 void rightButtonClick(View v);
}
