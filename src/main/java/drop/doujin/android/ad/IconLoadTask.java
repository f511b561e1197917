package drop.doujin.android.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Runs twice: first on a worker thread, where it fetches the icon, then on the main thread,
 * where it shows it, unless the row has been bound to another item meanwhile.
 */
class IconLoadTask implements Runnable {
    final AdFileCache cache;
    final ImageView view;
    final String url;
    Bitmap bitmap;
    IconLoadTask(AdFileCache cache, ImageView view, String url){
        this.cache = cache;
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        if (bitmap == null) {
            bitmap = cache.getBitmap(url);
            if (bitmap != null) {
                new Handler(Looper.getMainLooper()).post(this);
            }
        } else if (url.equals(view.getTag())) {
            view.setImageBitmap(bitmap);
        }
    }
}
