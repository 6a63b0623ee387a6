package renlaro.com.im.library.chat.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class AvatarHelper {
    /**
     * Shows the image at url; an empty url clears the view to its placeholder.
     */
    public static void loadAvatar(String url, SimpleDraweeView view) {
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }
}
