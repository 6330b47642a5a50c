/*
 * Builds tile URLs by filling placeholders in a template string with the tile's zoom, x and y plus
 * two derived values.
 */
package app.map;

import android.util.Log;

import app.map.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class TemplateTileProvider extends UrlTileProvider {

    private static final Random RANDOM = new Random();

    private String urlTemplate;

    public TemplateTileProvider(int width, int height, String urlTemplate) {
        super(width, height);
        this.urlTemplate = urlTemplate;
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        try {
            // {rand6} is a random 1..6 on each call. {whost} is x mod 4 plus 4 times y mod 4,
            // which is 0..15 for non-negative coordinates; e.g. x=5, y=6 gives 1 + 8 = 9.
            String url = this.urlTemplate.replace("{z}", "" + zoom)
                    .replace("{x}", "" + x)
                    .replace("{y}", "" + y)
                    .replace("{rand6}", "" + (RANDOM.nextInt(6) + 1))
                    .replace("{whost}", "" + (x % 4 + (y % 4) * 4));

            // A template that does not form a valid URL is logged and yields null.
            return new URL(url);
        } catch (MalformedURLException e) {
            Log.e("ORBITRACK", "Error:", e);
            return null;
        }
    }

}
