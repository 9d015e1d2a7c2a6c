/*
 * View contract: attach presenters, switch among loading, error, empty and content, and supply a
 * Context.
 */
package com.brimemex.future.marble.common.mvp;

import android.content.Context;

public interface IView {

    IPresenter addPresenter(IPresenter iPresenter);

    void showLoading();

    void showError();

    void showEmpty();

    void showContent();


    Context getContext();
}
