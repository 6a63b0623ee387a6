/*
 * Launches CommonFragmentActivity with a fragment name and an argument bundle, either plainly or
 * for a result. Both methods put the name under "fragment_name" and the caller's bundle under
 * "bundle" in the intent extras. The OPEN_ constants are the names callers pass; ChatFragment uses
 * the two selection names with readyGoNextForResult.
 */
package renlaro.com.im.library.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import renlaro.com.im.library.activity.CommonFragmentActivity;

public class FragmentHelper {
    //    Fragment name
    public final static String PARAMS_FRAGMENT_NAME = "fragment_name";
    public final static String PARAMS_BUNDLE = "bundle";
    public final static String OPEN_QUESTIONNAIRE_FOR_REMIND = "Open_Questionnaire_Page_For_Remind";
    public final static String OPEN_QUESTIONNAIRE_FOR_SELECT = "Open_Questionnaire_Page_For_Select";
    public final static String OPEN_QUESTIONNAIRE_FOR_CHAT = "Open_Questionnaire_Page_For_Chat";
    public final static String OPEN_KNOWLEDGE_LIBRARY_FOR_SELECT = "Open_Knowledge_Page_For_Select";
    public final static String OPEN_KNOWLEDGE_LIBRARY_FOR_DETAIL = "Open_Knowledge_Page_For_Detail";
    public final static String OPEN_QUESTIONNAIRE_FOR_STATE = "Open_Questionnaire_Page_For_State";
    public final static String OPEN_QUESTIONNAIRE_FOR_DETAIL_LIBLIST = "Open_Questionnaire_Page_For_Detail_libList";
    public final static String OPEN_WEBVIEW = "Open_WebView";

    public static void readyGoNext(Context context, Bundle bundle, String fragmentName, boolean isClear) {
        Bundle extras = new Bundle();
        extras.putString(PARAMS_FRAGMENT_NAME, fragmentName);
        extras.putBundle(PARAMS_BUNDLE, bundle);
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        // isClear adds NEW_TASK with CLEAR_TOP; NEW_TASK also lets a non-activity context start
        // the screen.
        if (isClear) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * 跳转到下个页面
     */
    public static void readyGoNextForResult(Context context, Bundle bundle, String fragmentName, int requestCode, boolean isClear) {
        // The context is cast to Activity for startActivityForResult, so it must be one, and
        // requestCode comes back with the result; isClear here sets only CLEAR_TOP.
        Bundle extras = new Bundle();
        extras.putString(PARAMS_FRAGMENT_NAME, fragmentName);
        extras.putBundle(PARAMS_BUNDLE, bundle);
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        if (isClear) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtras(extras);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
