/*
 * Takes the shared RepositoryManager instance at construction and drops the reference in
 * onDestroy, so mRepositoryManager is null afterwards.
 */
package com.brimemex.future.marble.common.mvp;

import com.brimemex.dls.marble.common.integration.RepositoryManager;

/**
 * <ul>
 * <li>Description:</li>
 * <li>所有Model的基类</li>
 * </ul>
 */
public class BaseModel implements IModel {

    protected RepositoryManager mRepositoryManager;

    public BaseModel() {
        this.mRepositoryManager = RepositoryManager.getInstance();
    }

    @Override
    public void onDestroy() {
        mRepositoryManager = null;
    }
}
