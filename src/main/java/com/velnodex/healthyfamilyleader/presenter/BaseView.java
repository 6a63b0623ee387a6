/*
 * Marker interface with no methods that serves as BasePresenter's view type bound.
 */
package com.velnodex.healthyfamilyleader.presenter;

public interface BaseView {
}
