/*
 * Stand-in for SpringView's AliHeader (com.liaoinstan.springview), which no registry serves: the
 * header strip uncovered by a pull down, telling whether releasing refreshes. showText false
 * leaves the strip blank.
 */
package com.liaoinstan.springview.container;

import android.content.Context;

import com.liaoinstan.springview.widget.SpringView;

public class AliHeader extends SpringView.Indicator {
    public AliHeader(Context context, boolean showText) {
        super(context, showText, "下拉刷新", "松开刷新", "正在刷新...");
    }
}
