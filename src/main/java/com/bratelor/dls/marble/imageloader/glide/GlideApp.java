/*
 * Each with overload first makes sure Glide's loader for GlideUrl to InputStream has been replaced
 * by ProgressUrlLoader, then returns Glide's own RequestManager for the same argument. The
 * replacement happens once per process, on the first with call, and changes the shared Glide
 * registry. After that, requests made straight through Glide use the replacement too.
 */
package com.bratelor.dls.marble.imageloader.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

/**
 * The app's entry to Glide: each {@code with} hands on to {@link Glide#with}, so requests follow
 * the lifecycle of the page that makes them. Web images are fetched through
 * {@link com.bratelor.dls.marble.imageloader.progressManager.ProgressManager}, which tells their
 * download progress.
 */
public final class GlideApp {

    private static volatile boolean sRegistered;

    private GlideApp() {
    }

    private static void register(Context context) {
        // Double-checked locking: the volatile flag lets later calls skip the lock, and the second
        // check inside the lock stops two first callers from both replacing the loader.
        if (!sRegistered) {
            synchronized (GlideApp.class) {
                if (!sRegistered) {
                    Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class,
                            new ProgressUrlLoader.Factory());
                    sRegistered = true;
                }
            }
        }
    }

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        register(context);
        return Glide.with(context);
    }

    @NonNull
    public static RequestManager with(@NonNull Activity activity) {
        register(activity);
        return Glide.with(activity);
    }

    @NonNull
    public static RequestManager with(@NonNull FragmentActivity activity) {
        register(activity);
        return Glide.with(activity);
    }

    @NonNull
    public static RequestManager with(@NonNull Fragment fragment) {
        // requireContext throws when the fragment is not attached, before Glide is asked.
        register(fragment.requireContext());
        return Glide.with(fragment);
    }

    @NonNull
    public static RequestManager with(@NonNull View view) {
        register(view.getContext());
        return Glide.with(view);
    }
}
