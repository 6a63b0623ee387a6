/*
 * Builds a modal question dialog from string resources and passes the user's choice, together with
 * the caller's bundle, back through a listener. Each button first dismisses the dialog and then
 * reports.
 */
package renlaro.com.im.library.chat.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import renlaro.com.im.library.R;

/**
 * A question with OK (and, if asked for, Cancel): the answer goes to the listener together with
 * the bundle it was opened with.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmDialogListener {
        void onResult(boolean confirmed, Bundle bundle);
    }

    public ConfirmDialog(Context context, int titleRes, int messageRes, final Bundle bundle,
                         final ConfirmDialogListener listener, boolean showCancel) {
        super(context, R.style.dialogNoTitle);
        setContentView(R.layout.xmsg_confirm_dialog);
        ((TextView) findViewById(R.id.title)).setText(titleRes);
        ((TextView) findViewById(R.id.alert_message)).setText(messageRes);
        View cancel = findViewById(R.id.btn_cancel);
        // With showCancel false, Cancel is GONE but still wired; pressing back still closes the
        // dialog, and that path never calls the listener.
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null listener is allowed; the buttons then only dismiss.
                if (listener != null) {
                    listener.onResult(false, bundle);
                }
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onResult(true, bundle);
                }
            }
        });
    }
}
