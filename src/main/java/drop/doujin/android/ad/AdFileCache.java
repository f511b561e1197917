package drop.doujin.android.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import drop.doujin.android.request.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Icons fetched once into the app's cache directory; later reads decode the cached file.
 */
class AdFileCache {
    final File dir;
    AdFileCache(Context context){
        this.dir = context.getCacheDir();
    }

    /**
     * Blocks while the icon is fetched, so it runs off the main thread. Returns null when the
     * icon can't be fetched.
     */
    synchronized Bitmap getBitmap(String url) {
        try {
            File file = new File(dir, "icon-" + URLEncoder.encode(url, "UTF-8"));
            if (!file.exists()) {
                byte[] data = AdRequest.get(url);
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (IOException e) {
            return null;
        }
    }
}
