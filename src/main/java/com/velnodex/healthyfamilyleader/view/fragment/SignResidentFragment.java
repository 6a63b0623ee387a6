/*
 * Gives BaseFragment the activity_sign_resident layout and adds no behaviour of its own.
 */
package com.velnodex.healthyfamilyleader.view.fragment;

import com.velnodex.healthyfamilyleader.R;

/**
 * 签约居民
 */

public class SignResidentFragment extends BaseFragment {
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_resident;
    }
}
