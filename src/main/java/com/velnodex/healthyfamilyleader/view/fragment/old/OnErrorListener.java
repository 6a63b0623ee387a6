package com.velnodex.healthyfamilyleader.view.fragment.old;

/**
 * Called when the user taps the error state of a loading page, to load again.
 */
public interface OnErrorListener {
    void onClick();
}
