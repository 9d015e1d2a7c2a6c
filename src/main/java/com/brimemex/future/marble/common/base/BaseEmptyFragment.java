/*
 * No-op BaseFragment: layout ID 0 and no layout view make onCreateView return null, so no status
 * handler exists.
 */
package com.brimemex.future.marble.common.base;

import android.os.Bundle;
import android.view.View;

public class BaseEmptyFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }
}
