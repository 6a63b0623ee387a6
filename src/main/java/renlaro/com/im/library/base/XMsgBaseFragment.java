package renlaro.com.im.library.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the chat screens: once the activity is created the subclass finds its views
 * (initView) and then sets them up (setUpView).
 */
public abstract class XMsgBaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected abstract void initView();

    protected abstract void setUpView();
}
