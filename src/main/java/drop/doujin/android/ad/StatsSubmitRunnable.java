/*
 * Background task that saves the confirmed items, keyed by status, through AdStorage while holding
 * the lock from AsyncRunnable.
 */
package drop.doujin.android.ad;

import drop.doujin.android.request.AsyncRunnable;

import java.util.HashMap;

class StatsSubmitRunnable extends AsyncRunnable {
    final ConfirmClickListener listener;
    final HashMap map;
    StatsSubmitRunnable(ConfirmClickListener listener, HashMap map){
        this.listener = listener;
        this.map = map;
    }

    @Override
    public void run() {
        synchronized (lock) {
            AdStorage.saveAdMap(listener.context, map);
        }
    }
}
