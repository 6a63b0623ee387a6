/*
 * Stand-in for SpringView's AliFooter (com.liaoinstan.springview), which no registry serves: the
 * footer strip uncovered by a pull up at the end of the list, telling whether releasing loads
 * more. showText false leaves the strip blank.
 */
package com.liaoinstan.springview.container;

import android.content.Context;

import com.liaoinstan.springview.widget.SpringView;

public class AliFooter extends SpringView.Indicator {
    public AliFooter(Context context, boolean showText) {
        super(context, showText, "上拉加载更多", "松开加载", "正在加载...");
    }
}
