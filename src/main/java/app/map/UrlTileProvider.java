/*
 * Turns each map tile request into a download: getTile asks the subclass for the tile's URL, reads
 * the whole response into memory and wraps the bytes with the width and height fixed at
 * construction. A null URL, or any read failure, gives a null tile, and the failure is logged.
 */
package app.map;

import android.util.Log;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Serves tiles of a fixed size downloaded from the URL that getTileUrl gives for each tile; a tile without a
 * URL, or one that cannot be read, is null.
 */
public abstract class UrlTileProvider implements TileProvider {

    private final int width;
    private final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);

    @Override
    public Tile getTile(int x, int y, int zoom) {
        URL url = getTileUrl(x, y, zoom);
        if (url == null)
            return null;

        // try-with-resources closes the stream whether the read succeeds or throws. The 8 KB
        // buffer is copied chunk by chunk until read returns -1 at the end of the stream.
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return new Tile(width, height, out.toByteArray());
        } catch (IOException e) {
            Log.w("ORBITRACK", "Tile " + url + " not loaded", e);
            return null;
        }
    }
}
