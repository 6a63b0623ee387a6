/*
 * Shows a modal loading indicator that can switch to a success or failure icon with a message. The
 * state field (0 loading, 1 success, -1 failure) and the message are stored first and applied to
 * the views when they exist: onCreate and show() read them, while showSuccess and showFailure also
 * update the views at once if the dialog is showing. LoadingDrawable animates the three loading
 * bars and is stopped whenever the icon replaces it or the dialog stops.
 */
package renlaro.com.im.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.loading.LoadingDrawable;

public class LoadingDialog extends Dialog {

    private ImageView loadingView;

    private ImageView successView;

    private LoadingDrawable drawable;

    private TextView text;

    public LoadingDialog(Context context) {
        super(context, R.style.dialogNoTitle);

    }

    /**
     * 0 means loading, 1 success and -1 failure; show() picks the icon from this value.
     */
    private int state = 0;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);

        loadingView = (ImageView) findViewById(R.id.id_loading_view);
        successView = (ImageView) findViewById(R.id.id_loading_success);
        drawable = new LoadingDrawable(loadingView);
        loadingView.setImageDrawable(drawable);

        text = (TextView) findViewById(R.id.id_loading_text);

        // The message may have been set before the views existed; it is applied here once they do.
        if (!TextUtils.isEmpty(message)) {
            text.setText(message);
        }

        // This only picks between spinner and icon; the icon image itself is set in show(), which
        // runs after this on the first display.
        if (state == 0) {
            drawable.start();
            loadingView.setVisibility(View.VISIBLE);
            successView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            successView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(String message) {
        // text is null until onCreate has run, so the message is kept in the field and applied
        // there instead.
        if (text != null) {
            text.setText(message);
        }
        this.message = message;
    }


    @Override
    public void show() {
        // On the first call super.show() runs onCreate, so drawable and the views exist before
        // they are used below.
        super.show();
        if (state == 0) {
            drawable.start();
            loadingView.setVisibility(View.VISIBLE);
            successView.setVisibility(View.GONE);
        } else {
            drawable.stop();
            successView.setImageResource(state == 1 ? R.drawable.loading_success : R.drawable.loading_fail);
            loadingView.setVisibility(View.GONE);
            successView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        drawable.stop();
    }

    /**
     * Only records the state; the spinner appears on the next show().
     */
    public void showLoading() {
        state = 0;
    }

    public void showSuccess(String message) {
        state = 1;
        // Before the first show the views are still null, so only the state is stored and show()
        // applies it later.
        if (isShowing()) {
            successView.setVisibility(View.VISIBLE);
            successView.setImageResource(R.drawable.loading_success);
            loadingView.setVisibility(View.GONE);
            drawable.stop();
        }
        setMessage(message);
    }

    public void showFailure(String message) {
        state = -1;
        if (isShowing()) {
            successView.setVisibility(View.VISIBLE);
            successView.setImageResource(R.drawable.loading_fail);
            loadingView.setVisibility(View.GONE);
            drawable.stop();
        }
        setMessage(message);
    }
}
