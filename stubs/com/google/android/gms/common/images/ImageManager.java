package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for Play services' ImageManager: loads and decodes the image at a Uri off the main
 * thread and hands the Drawable, or null when it can't be had, to the listener on the main thread.
 */
public final class ImageManager {
    private final Context context;

    private ImageManager(Context context) {
        this.context = context;
    }

    public static ImageManager a(Context context) {
        return new ImageManager(context);
    }

    public void a(final a_2 listener, final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                try (InputStream in = new URL(uri.toString()).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(context.getResources(), bitmap);
                    }
                } catch (Exception ignored) {
                    // The listener is told with a null Drawable.
                }
                final Drawable loaded = drawable;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImageLoaded(uri, loaded, false);
                    }
                });
            }
        }).start();
    }

    public interface a_2 {
        void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
    }
}
