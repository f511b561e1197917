/*
 * Background task started for each reported item. While holding the lock from AsyncRunnable, it
 * looks the item up by key in the dialog's selected map and passes it to reportItem.
 */
package drop.doujin.android.ad;

import drop.doujin.android.request.AsyncRunnable;

class ItemSyncRunnable extends AsyncRunnable {
    final ConfirmClickListener listener;
    final Object key;
    ItemSyncRunnable(ConfirmClickListener listener, Object key){
        this.listener = listener;
        this.key = key;
    }
    @Override
    public void run() {
        synchronized (lock) {
            listener.exitDialog.reportItem(listener.context, (DropItem) listener.exitDialog.selected.get(key));
        }
    }
}
