/*
 * Single-image loader with chained setters. load, placeholder and error store settings on one
 * instance, and build returns it unchanged. Each call to into starts a new worker thread that
 * downloads with a shared OkHttp client.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Loads an image from a URL into an ImageView: the placeholder at once, the download on a worker
 * thread, then the picture (or the error image) on the main thread.
 */
public class ImageLoader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private String url;
    private Drawable placeholder;
    private int errorResId;

    /**
     * The context is not used; each call returns a fresh loader.
     */
    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageLoader error(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public ImageLoader build() {
        return this;
    }

    public void into(final ImageView view) {
        view.setImageDrawable(placeholder);
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
                    // Non-success responses and bytes that BitmapFactory cannot decode both leave
                    // bitmap null, so the error image shows.
                    if (response.isSuccessful()) {
                        bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    }
                    // Closed whether or not the response succeeded; an exception thrown earlier
                    // skips this step.
                    response.body().close();
                } catch (Exception e) {
                    // Any failure, including a URL that cannot be parsed, is logged and treated
                    // like a missing image.
                    AppLog.error(e, "Unable to load image " + url);
                }
                final Bitmap result = bitmap;
                // Views may only be changed on the main thread, hence the post.
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) view.setImageBitmap(result);
                        else view.setImageResource(errorResId);
                    }
                });
            }
        }).start();
    }
}
