package drop.doujin.android.ad;

import drop.doujin.android.request.AsyncRunnable;

/**
 * Started by ExitDialog once the custom dialog shows: reports every listed item.
 */
class ReportTask extends AsyncRunnable {
    final ExitDialog exitDialog;
    ReportTask(ExitDialog exitDialog){
        this.exitDialog = exitDialog;
    }

    @Override
    public void run() {
        synchronized (lock) {
            for (Object item : exitDialog.items) {
                exitDialog.reportItem(exitDialog.context, (DropItem) item);
            }
        }
    }
}
