package com.brimemex.future.marble.common.mvp;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the MVP presenters. The presenter adds itself to its view, so the view's onDestroy
 * reaches onDestroy here, which releases the model and the EventBus registration.
 */
public abstract class BasePresenter<M extends IModel, V extends IView> implements IPresenter {

    protected M mModel;

    protected V mRootView;

    public BasePresenter(V rootView) {
        this.mRootView = rootView;
        rootView.addPresenter(this);
        onStart();
    }

    @Override
    public void onStart() {
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mModel != null) {
            mModel.onDestroy();
        }
        mModel = null;
        mRootView = null;
    }

    /**
     * True to receive EventBus events while the presenter lives.
     */
    public boolean useEventBus() {
        return false;
    }
}
