/*
 * Serves tiles for a zoom range by stitching four tiles of the next finer zoom from a source
 * provider into one tile of twice the source width and height. The four fetches and decodes run in
 * parallel on a shared pool and write into a TileQuad. They are awaited before any drawing. The
 * composite is encoded as PNG, and the source bitmaps are recycled once drawn. With 256-pixel
 * source tiles, each returned tile is 512 by 512.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class QuadTileProvider implements TileProvider {

    public final TileProvider source;
    private final int minZoom;
    private final int maxZoom;
    protected final Paint paint;

    /**
     * Core 8, max 32, queue of 128. A ThreadPoolExecutor adds threads past the core count only
     * when the queue is full, and it rejects tasks once 32 threads are busy and 128 are queued.
     * Core threads also time out after 1 second idle, so the pool shrinks to zero between bursts.
     */
    private static ThreadPoolExecutor createExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(8, 32, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Shared by every instance, so all quad providers compete for the same threads.
     */
    private static final Executor EXECUTOR = createExecutor();

    public QuadTileProvider(TileProvider source, int minZoom, int maxZoom) {
        this.source = source;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.paint = new Paint();
    }

    @Override
    public Tile getTile(final int x, final int y, final int zoom) {
        // Zoom levels outside minZoom..maxZoom get no tile.
        if (zoom < this.minZoom || zoom > this.maxZoom)
            return null;

        // The tile is stitched together from the four source tiles of the next zoom level.
        final TileQuad quad = new TileQuad();
        final List tasks = new LinkedList<>();
        // Tile (x, y) at zoom z covers columns 2x..2x+1 and rows 2y..2y+1 at z+1, e.g. (3, 5) maps
        // to (6..7, 10..11).
        final int baseX = x * 2;
        final int baseY = y * 2;

        tasks.add(Tasks.run(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                quad.topLeft = decodeTile(source.getTile(baseX, baseY, zoom + 1));
                return null;
            }
        }, EXECUTOR));

        tasks.add(Tasks.run(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                quad.bottomLeft = decodeTile(source.getTile(baseX, baseY + 1, zoom + 1));
                return null;
            }
        }, EXECUTOR));

        tasks.add(Tasks.run(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                quad.topRight = decodeTile(source.getTile(baseX + 1, baseY, zoom + 1));
                return null;
            }
        }, EXECUTOR));


        tasks.add(Tasks.run(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                quad.bottomRight = decodeTile(source.getTile(baseX + 1, baseY + 1, zoom + 1));
                return null;
            }
        }, EXECUTOR));

        // The quad is read only after this wait. On interrupt, the thread keeps its interrupt
        // flag and no partly filled tile is returned.
        try {
            Tasks.whenAll(tasks).waitForCompletion();
        } catch (InterruptedException e) {
            Log.e("Orbitrack", "WTF?", e);
            Thread.currentThread().interrupt();
            return null;
        }

        // Without the top-left tile there is no size to work from, so no tile is produced; any
        // other missing quarter is simply not drawn.
        if (quad.topLeft == null)
            return null;

        // All four quarters are taken to share the top-left tile's size.
        int w = quad.topLeft.getWidth();
        int h = quad.topLeft.getHeight();

        Bitmap composite = Bitmap.createBitmap(w * 2, h * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(composite);

        canvas.drawBitmap(quad.topLeft, 0, 0, this.paint);
        if (quad.bottomLeft != null)
            canvas.drawBitmap(quad.bottomLeft, 0, h, this.paint);
        if (quad.topRight != null)
            canvas.drawBitmap(quad.topRight, w, 0, this.paint);
        if (quad.bottomRight != null)
            canvas.drawBitmap(quad.bottomRight, w, h, this.paint);

        // Runs after all four drawBitmap calls, since drawing a recycled bitmap fails.
        quad.recycle();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        composite.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] data = stream.toByteArray();
        return new Tile(w * 2, h * 2, data);
    }

    /**
     * A null tile, or bytes BitmapFactory cannot decode, give a null bitmap. That quarter is then
     * left empty or, for the top-left, the whole tile is dropped.
     */
    private static Bitmap decodeTile(Tile tile) {
        if (tile == null)
            return null;

        return BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
    }

    private static class TileQuad {

        /**
         * Volatile so that writes from pool threads are seen by the thread that waits and then
         * reads them.
         */
        public volatile Bitmap topLeft;
        public volatile Bitmap bottomLeft;
        public volatile Bitmap topRight;
        public volatile Bitmap bottomRight;

        public void recycle() {
            if (this.topLeft != null)
                this.topLeft.recycle();
            if (this.bottomLeft != null)
                this.bottomLeft.recycle();
            if (this.topRight != null)
                this.topRight.recycle();
            if (this.bottomRight != null)
                this.bottomRight.recycle();
        }
    }

}
