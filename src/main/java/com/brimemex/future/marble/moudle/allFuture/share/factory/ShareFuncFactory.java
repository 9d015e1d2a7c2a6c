/*
 * Base for share-module entry factories. It adds an abstract platformType() to FuncFactory and
 * fixes type() at 0, so every share entry reports that same type value.
 */
package com.brimemex.future.marble.moudle.allFuture.share.factory;

import com.brimemex.future.marble.moudle.allFuture.share.FuncFactory;
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType;

/**
 * <pre>
 *     desc   :  分享 module 下所有的业务入口必须继承该工厂类
 * </pre>
 */

public abstract class ShareFuncFactory extends FuncFactory {

    public abstract PlatformType platformType();

    @Override
    public int type() {
        return 0;
    }
}
