package renlaro.com.im.library.chat.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class SpanUtils {
    /**
     * The text of a text message as a Spannable; null gives "".
     */
    public static Spannable toSpannable(Context context, String text) {
        return new SpannableString(text == null ? "" : text);
    }
}
