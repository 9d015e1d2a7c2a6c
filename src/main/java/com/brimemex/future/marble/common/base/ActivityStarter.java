/*
 * Common contract for launching activities, implemented by both BaseActivity and BaseFragment so
 * callers can start screens or wait for results from either one.
 */
package com.brimemex.future.marble.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

public interface ActivityStarter {

    Context getContext();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options);
}
