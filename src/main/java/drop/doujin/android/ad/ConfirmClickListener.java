/*
 * Handles the confirm click of the exit dialog by walking every entry of the dialog's selected
 * map, marking each item clicked and collecting it into a map keyed by its status. An item whose
 * landing URL is not yet in PrefStore is reported and synced on its own thread. One more thread
 * then saves the whole collected map, and the dialog is cancelled before the activity finishes, so
 * context must be an Activity.
 */
package drop.doujin.android.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import drop.doujin.android.common.util.ClearStore;
import drop.doujin.android.common.util.PrefStore;

import java.util.HashMap;
import java.util.Iterator;

class ConfirmClickListener implements View.OnClickListener{
    final ExitDialog exitDialog;
    final Dialog dialog;
    final Context context;
    ConfirmClickListener(ExitDialog exitDialog, Context context, Dialog dialog){
        this.exitDialog = exitDialog;
        this.context = context;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View view) {
        // Keyed by status, so two selected items with the same status leave only the last one in
        // this map.
        HashMap<Integer, DropItem> dropMap = new HashMap<Integer, DropItem>();
        DropItem dropItem;
        Iterator iter = exitDialog.selected.keySet().iterator();
        String refUrl = "";
        int priority = 0;
        boolean isExisted = false;
        while (iter.hasNext()) {
            Object key = iter.next();
            dropItem = (DropItem) exitDialog.selected.get(key);
            dropItem.setClicked(true);
            dropMap.put(dropItem.getStatus(), dropItem);

            refUrl = dropItem.getLandingUrl();
            priority = dropItem.getPriority();

            isExisted = PrefStore.contains(context, refUrl);
            // If the landing URL is already stored, its priority is updated and its record
            // cleared; the item is not reported or synced again, but is saved with the others.
            if(isExisted){
                PrefStore.setPriority(context, refUrl, priority);
                ClearStore.clear(context, refUrl);
                continue; //有记录时不再上报
            }
            exitDialog.reportStats(dropItem.getStatus(), dropItem.getDescription(), dropItem.getLandingUrl(), dropItem.getBundleId(), exitDialog.options.getTitle(), exitDialog.options.getIconUrl());
            // The runnable reads selected.get(key) later on its own thread, not the item fetched
            // here.
            new Thread(new ItemSyncRunnable(this, key)).start();

        }
        // Started after the loop, so the map holds every selected item, including those skipped by
        // the stored-URL check.
        new Thread(new StatsSubmitRunnable(this, dropMap)).start();
        if(dialog != null){
            dialog.cancel();
        }
        ((Activity)context).finish();
    }


}
