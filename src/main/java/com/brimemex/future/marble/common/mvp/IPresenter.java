/*
 * Presenter contract with two lifecycle callbacks: onStart and onDestroy.
 */
package com.brimemex.future.marble.common.mvp;

public interface IPresenter {

    void onStart();

    void onDestroy();
}
