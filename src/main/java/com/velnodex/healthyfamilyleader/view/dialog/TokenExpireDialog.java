package com.velnodex.healthyfamilyleader.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

public class TokenExpireDialog extends BaseDialog {

    public TokenExpireDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getDialogId() {
        return 0;
    }
}
