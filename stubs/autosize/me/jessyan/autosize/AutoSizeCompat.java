// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves: scales the density
// so that the screen width measures the design width in dp, given by the manifest's
// <meta-data android:name="design_width_in_dp">. Without that setting the density stays as the
// system set it. Written from the app's callers only.
package me.jessyan.autosize;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {

    private static Integer designWidthInDp;

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        int designWidth = designWidthInDp();
        if (designWidth <= 0) return;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float systemDensity = Resources.getSystem().getDisplayMetrics().density;
        float systemScaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        float density = (float) metrics.widthPixels / designWidth;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * (systemScaledDensity / systemDensity);
    }

    private static int designWidthInDp() {
        if (designWidthInDp == null) {
            designWidthInDp = 0;
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) designWidthInDp = info.metaData.getInt("design_width_in_dp", 0);
            } catch (Exception ignored) {
                // No application yet: no design width, no scaling.
            }
        }
        return designWidthInDp;
    }
}
