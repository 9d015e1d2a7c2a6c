/*
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif), written from the app's
 * callers only. The served library decodes in native code that can't load on this host, so the
 * image is decoded by the platform's ImageDecoder instead; an animated GIF is started.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageResource(int resId) {
        try {
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
            setImageDrawable(drawable);
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        } catch (IOException e) {
            super.setImageResource(resId);
        }
    }
}
