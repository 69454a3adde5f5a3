/*
 * getView returns null before attachView and after detachView, so callers null-check it, as the
 * presenter callbacks do.
 */
package com.qb.camera.module.base;

import contract.MvpView;

/** Holds the screen a presenter serves while that screen is alive. */
public class BasePresenter<V extends MvpView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
