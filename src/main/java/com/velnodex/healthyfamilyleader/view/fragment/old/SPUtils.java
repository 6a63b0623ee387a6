package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.content.Context;

import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;

/**
 * The logged-in user's token and id, as the news screens ask for them (kept in MeModel).
 */
public class SPUtils {

    public static String getToken(Context context) {
        return ModelFactory.getInstance(MeModel.class).getToken();
    }

    public static String getId(Context context) {
        return ModelFactory.getInstance(MeModel.class).getUid();
    }
}
