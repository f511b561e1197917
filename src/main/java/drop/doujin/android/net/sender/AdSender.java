package drop.doujin.android.net.sender;

import android.content.Context;

import drop.doujin.android.stats.report.ReportRequest;

/**
 * Sends report requests to the ad server, each on a thread of its own.
 */
public class AdSender {
    private static AdSender instance;

    public static synchronized AdSender getInstance(Context context) {
        if (instance == null) {
            instance = new AdSender();
        }
        return instance;
    }

    /**
     * Sends nothing when the request is not enabled. Otherwise POSTs it off the calling thread
     * and then runs callback, when there is one.
     */
    public void send(ReportRequest request, Runnable callback, int adId) {
        if (!request.isEnabled()) {
            return;
        }
        new Thread(new SendTask(request, callback)).start();
    }
}
