/*
 * Base activity for the app's screens. It inflates the layout whose id the subclass returns, binds
 * ButterKnife views, and passes itself to addActivity on the activity manager. Once creation is
 * finished it runs the initView and initData hooks. On destroy it undoes the registration and the
 * binding. Every activity result is forwarded to the share callback, and AutoSize density
 * conversion is applied to resources unless the subclass implements CancelAdapt.
 */
package com.brimemex.future.marble.common.fragmentation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bratelor.dls.marble.basemanager.MyActivityManager;
import com.brimemex.future.marble.common.base.ActivityStarter;
import com.weikaiyun.fragmentation.SupportActivity;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CancelAdapt;

public abstract class FutureSupportActivity extends SupportActivity implements ActivityStarter, IShareCallback {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置加载的页面
        setContentView(getContentViewID());
        //需要将这个Unbinder作为成员变量保存
        unbinder = ButterKnife.bind(this);
        MyActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 初始化控件
        initView(savedInstanceState);
        // 初始化数据
        initData(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {}

    public void initData(Bundle savedInstanceState) {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyActivityManager.getInstance().removeActivity(this);
        unbinder.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches onShareResult, including results unrelated to sharing; it returns
        // at once when no share listener is set.
        onShareResult(this, requestCode, resultCode, data);
    }

    public abstract int getContentViewID();

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Resources getResources() {
        // Activities that implement the CancelAdapt marker get the unconverted system resources.
        if (!(this instanceof CancelAdapt)) {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        }
        return super.getResources();
    }

}
