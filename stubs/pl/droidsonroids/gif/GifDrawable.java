// Stand-in for android-gif-drawable's GifDrawable (served, but it decodes through its native
// library, which cannot load on the JVM): shows the resource's first frame as a bitmap drawable;
// playing a GIF ends at once, so animation listeners hear of the first loop when start() runs.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable {
    private final Bitmap frame;
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private boolean running = true;

    public GifDrawable(Resources res, int id) throws IOException {
        try (InputStream in = res.openRawResource(id)) {
            // Data that does not decode leaves frame null, so nothing is drawn, where the library
            // throws GifIOException.
            frame = BitmapFactory.decodeStream(in);
        } catch (Resources.NotFoundException e) {
            throw new IOException(e);
        }
        new Handler(Looper.getMainLooper()).post(this::loopEnded);
    }

    private void loopEnded() {
        if (running) {
            for (AnimationListener listener : listeners) {
                listener.onAnimationCompleted(0);
            }
        }
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void start() {
        running = true;
        new Handler(Looper.getMainLooper()).post(this::loopEnded);
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), null);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return frame == null ? -1 : frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame == null ? -1 : frame.getHeight();
    }

    /**
     * Alpha and color filters are ignored, unlike the library, which applies them when drawing.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
