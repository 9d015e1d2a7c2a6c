/*
 * Dialog base that inflates the subclass layout once and binds its annotated views with
 * ButterKnife, then runs initView and loadData after each view creation.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

public abstract class BaseDialogFragment extends DialogFragment{
    /**
     * Kept across view recreations, so later onCreateView calls return this same view and the
     * bindings made on the first inflate stay valid.
     */
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            ButterKnife.bind(this, rootView);
        } else {

            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public abstract int getLayoutResId();
    public abstract void initView();

    public void loadData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView();
        loadData();
    }

}
