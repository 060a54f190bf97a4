/*
 * Marker interface with no methods, used as the return type of MVPView.createPresenter.
 */
package com.brarera.iqos.viewpresenter;

public interface Presenter {
}
