package renlaro.com.im.library.view.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a Guide: the view to highlight, the shape of the hole cut for it, the components shown
 * beside it and how it is dismissed. Sizes here are in px.
 */
public class GuideBuilder {

    public interface OnGuideStateListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int radius;
    int padX;
    int padY;
    int offsetX;
    int offsetY;
    boolean autoDismiss = true;
    boolean cancelable = true;
    OnGuideStateListener listener;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /** Corner radius of the highlight. */
    public GuideBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /** Widens the highlight by this much on the left and on the right. */
    public GuideBuilder setPadX(int padX) {
        this.padX = padX;
        return this;
    }

    /** Heightens the highlight by this much above and below. */
    public GuideBuilder setPadY(int padY) {
        this.padY = padY;
        return this;
    }

    /** Moves the highlight right by this much. */
    public GuideBuilder setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    /** Moves the highlight down by this much. */
    public GuideBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /** A tap on the highlight dismisses the guide. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** A tap anywhere, or Back, dismisses the guide. */
    public GuideBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GuideBuilder setOnGuideStateListener(OnGuideStateListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide build() {
        return new Guide(this);
    }
}
