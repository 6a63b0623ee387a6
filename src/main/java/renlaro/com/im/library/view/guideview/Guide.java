/*
 * Shows a guide over an activity. show() adds a full-screen MaskView to the window's decor view,
 * cuts a hole where the target view sits, and adds each builder component as a child placed around
 * that hole. The mask dims everything except the hole, swallows all touches, and calls dismiss()
 * on a tap or on Back as the cancelable and autoDismiss settings allow. dismiss() detaches the
 * mask and reports to the builder's listener. Builder fields are read when show() runs, and radius
 * on each draw, but cancelable is copied at construction and changes only through setCancelable.
 */
package renlaro.com.im.library.view.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A dimmed layer over the whole activity with a hole over the target view and the builder's
 * components placed around it; built by GuideBuilder.
 */
public class Guide {

    private final GuideBuilder builder;
    private boolean cancelable;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
        this.cancelable = builder.cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show(Activity activity) {
        // Showing twice while shown does nothing; after dismiss() maskView is null, so show()
        // builds a fresh mask and asks each component for a new view.
        if (maskView != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        maskView = new MaskView(activity);
        // Without a target the hole stays empty, so nothing is cut out and no tap counts as inside
        // it.
        if (builder.targetView != null) {
            int[] target = new int[2];
            int[] origin = new int[2];
            builder.targetView.getLocationInWindow(target);
            decor.getLocationInWindow(origin);
            // The target's place relative to the decor, shifted by the offset and grown by the pad
            // on both sides; e.g. target at window x 100, decor at 0, offsetX 0, padX 10 and width
            // 200 give left 90 and right 90 + 200 + 20 = 310.
            int left = target[0] - origin[0] + builder.offsetX - builder.padX;
            int top = target[1] - origin[1] + builder.offsetY - builder.padY;
            maskView.hole.set(left, top,
                    left + builder.targetView.getWidth() + 2 * builder.padX,
                    top + builder.targetView.getHeight() + 2 * builder.padY);
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            maskView.addComponent(view, component);
        }
        decor.addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The constructor makes the mask focusable; taking focus here lets Back reach its
        // dispatchKeyEvent.
        maskView.requestFocus();
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    private class MaskView extends FrameLayout {
        final Rect hole = new Rect();
        private final RectF holeF = new RectF();
        private final RectF bounds = new RectF();
        private final Paint dimPaint = new Paint();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Kept in the same order as the child views, so onLayout places child i by
         * components.get(i).
         */
        private final List<Component> components = new ArrayList<>();
        private final float density;

        MaskView(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; the dim and the hole are drawn there.
            setWillNotDraw(false);
            setFocusable(true);
            setFocusableInTouchMode(true);
            density = context.getResources().getDisplayMetrics().density;
            dimPaint.setColor(Color.argb(0xb0, 0, 0, 0));
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void addComponent(View view, Component component) {
            components.add(component);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component component = components.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int x;
                int y;
                switch (component.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        x = hole.left - w;
                        y = fit(component.getFitPosition(), hole.top, hole.bottom, h);
                        break;
                    case Component.ANCHOR_RIGHT:
                        x = hole.right;
                        y = fit(component.getFitPosition(), hole.top, hole.bottom, h);
                        break;
                    case Component.ANCHOR_TOP:
                        x = fit(component.getFitPosition(), hole.left, hole.right, w);
                        y = hole.top - h;
                        break;
                    case Component.ANCHOR_BOTTOM:
                        x = fit(component.getFitPosition(), hole.left, hole.right, w);
                        y = hole.bottom;
                        break;
                    // ANCHOR_OVER and any unknown anchor put the child inside the hole, from its
                    // top edge.
                    default:
                        x = fit(component.getFitPosition(), hole.left, hole.right, w);
                        y = hole.top;
                        break;
                }
                // dp to px, rounded by adding 0.5 and truncating: 8 dp at density 2.75 gives 22.5,
                // so 22; a negative offset truncates toward zero.
                x += (int) (component.getXOffset() * density + 0.5f);
                y += (int) (component.getYOffset() * density + 0.5f);
                child.layout(x, y, x + w, y + h);
            }
        }

        /**
         * Aligns a child of the given size along one side of the hole; FIT_START and any other
         * value align it with start. E.g. FIT_CENTER with hole 90 to 310 and size 100 gives (90 +
         * 310 - 100) / 2 = 150.
         */
        private int fit(int fitPosition, int start, int end, int size) {
            if (fitPosition == Component.FIT_END) {
                return end - size;
            } else if (fitPosition == Component.FIT_CENTER) {
                return (start + end - size) / 2;
            }
            return start;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            bounds.set(0, 0, getWidth(), getHeight());
            // Drawing into an offscreen layer makes CLEAR erase only the dim fill; restoring
            // composites the layer, so the activity shows through the hole.
            int save = canvas.saveLayer(bounds, null);
            canvas.drawRect(bounds, dimPaint);
            if (!hole.isEmpty()) {
                holeF.set(hole);
                canvas.drawRoundRect(holeF, builder.radius, builder.radius, clearPaint);
            }
            canvas.restoreToCount(save);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The layer takes every touch; none reaches the screen beneath.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // With cancelable on, any tap dismisses; otherwise only a tap whose up lands
                // inside the hole, and only when autoDismiss is on.
                if (cancelable || (builder.autoDismiss && hole.contains((int) event.getX(), (int) event.getY()))) {
                    dismiss();
                }
            }
            return true;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Back dismisses only when cancelable; otherwise the key goes through the usual
            // dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && cancelable) {
                dismiss();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }
}
