package renlaro.com.im.library.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The design library's TabLayout, plus setters for the selected-tab indicator and for dividers
 * between the tabs.
 */
public class TabLayout extends android.support.design.widget.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Line under the selected tab.
     *
     * @param heightDp its height in dp
     * @param color    its colour
     */
    public void setTabIndicator(int heightDp, int color) {
        setSelectedTabIndicatorHeight(dp2px(heightDp));
        setSelectedTabIndicatorColor(color);
    }

    /**
     * Vertical lines between the tabs.
     *
     * @param widthDp their width in dp
     * @param color   their colour
     */
    public void setDivider(int widthDp, int color) {
        // The tabs live in the first child, a LinearLayout strip.
        View strip = getChildAt(0);
        if (!(strip instanceof LinearLayout)) {
            return;
        }
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(color);
        divider.setSize(dp2px(widthDp), 1);
        LinearLayout tabStrip = (LinearLayout) strip;
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabStrip.setDividerDrawable(divider);
        tabStrip.setDividerPadding(dp2px(10));
    }

    private int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
