/*
 * Dialog reporting that the login token has expired; its single OK button just dismisses it.
 */
package com.velnodex.healthyfamilyleader.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.velnodex.healthyfamilyleader.R;

import butterknife.OnClick;

public class TokenExpireDialog extends BaseDialog {

    public TokenExpireDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getDialogId() {
        return R.layout.dialog_token_expire;
    }

    @OnClick(R.id.tv_token_expire_ok)
    public void onClick() {
        dismiss();
    }
}
