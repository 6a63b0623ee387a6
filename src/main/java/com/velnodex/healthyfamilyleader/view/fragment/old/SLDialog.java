/*
 * A custom Dialog whose title, message and two buttons are set through setters before it is shown,
 * then applied once in onCreate from the dialog layout. Each part is made visible only when its
 * text is non-empty. The ok and cancel buttons are handed to an SLDialogClickListener as the left
 * and right buttons during onCreate. The dialog sets no click handlers of its own.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnodex.healthyfamilyleader.R;

/** 
 * 自定义的dialog
 */
public class SLDialog extends Dialog {
	/** 
	* 内容部分
	*/ 
	private TextView content;
	/**不规范的拼写，应该是content**/
	private LinearLayout contetnLinear; 
	
	/** 
	* 标题
	*/
	private TextView title;
	/**取消按钮**/
	private Button cancel;
	/**确定按钮**/
	private Button ok;
	
	/**取消按钮父容器**/
	private LinearLayout cancelLinear;
	/**确定按钮父容器**/
	private RelativeLayout okLinear;
	
	/**点击事件监听事件**/
	private SLDialogClickListener slDialogClickListener;
	private View line_show;
 

	Context context;
	Drawable iconDrawable;


    /**
	 * 标题
	 */
	CharSequence contentTitle;
	/**
	 * 内容
	 */
	CharSequence contentText;
	/**文本不为空才会显示，否则相反**/
	CharSequence okText = "";
	/**
	 * Both default to empty, and onCreate treats empty as unset.
	 */
	CharSequence cancelText = "";
	/**图标**/
    int iconRes = -1;

	
	public SLDialog(Context context) {
		super(context);
		this.context = context;
	} 
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		// set the dialog's components - text and button
		content = (TextView) findViewById(R.id.dialog_content);
		title = (TextView) findViewById(R.id.dialog_title);
		line_show=  findViewById(R.id.line_show);
		cancel = (Button) findViewById(R.id.dialog_button_cancel);
		ok = (Button) findViewById(R.id.dialog_button_ok);
		
		cancelLinear = (LinearLayout) findViewById(R.id.dialog_button_cancel_linear);
		okLinear =  (RelativeLayout) findViewById(R.id.dialog_button_ok_linear);
		
		contetnLinear = (LinearLayout) findViewById(R.id.dialog_content_linear);
		
		// The setters only store fields, so they must run before onCreate, that is before the
		// first show. Later calls are never copied into the views.
		if(!TextUtils.isEmpty(okText)){
			okLinear.setVisibility(android.view.View.VISIBLE);
			line_show.setVisibility(android.view.View.VISIBLE);
			ok.setText(okText);
			// The ok button goes to leftButtonClick now, during creation rather than on a tap. The
			// listener must already be set, or this call fails on null.
			slDialogClickListener.leftButtonClick(ok);
		}
		if(!TextUtils.isEmpty(cancelText)){
			cancelLinear.setVisibility(android.view.View.VISIBLE);
			cancel.setText(cancelText);
			slDialogClickListener.rightButtonClick(cancel);
		}else{
			cancelLinear.setVisibility(android.view.View.GONE);
		}
		if(!TextUtils.isEmpty(contentText)){
			contetnLinear.setVisibility(android.view.View.VISIBLE);
			content.setText(contentText);
		}
		// A title alone also makes the content container visible.
		if(!TextUtils.isEmpty(contentTitle)){
			contetnLinear.setVisibility(android.view.View.VISIBLE);
			title.setText(contentTitle);
			title.setVisibility(android.view.View.VISIBLE);
		}

	}
    
    public void setPositiveButton(CharSequence text){
    	okText = text;
    }
    
    public void setNegativeButton(CharSequence text){
    	cancelText = text;
    }
    
    public void setIcon(int iconResId){
    	this.iconRes = iconResId;
    }
    public void setIcon(Drawable drawable){
    	this.iconDrawable = drawable;
    }
    
    public void setContent(CharSequence content){
    	contentText = content;
    }
    
    /**
     * Stores the title for onCreate instead of calling Dialog.setTitle, so the window's own title
     * is not set.
     */
    @Override
    public void setTitle(CharSequence content){
    	contentTitle = content;
    }
	  
    
    public void setSLDialogClickListener(SLDialogClickListener slDialogClickListener){
    	this.slDialogClickListener = slDialogClickListener;
    }

	public SLDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public SLDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

}
