/*
 * Runs on the thread AdSender starts. It turns a ReportRequest's events into a JSON array and
 * wraps it with the zone name and icon. It then POSTs the body and waits for the response code.
 * The callback runs whether or not the send succeeded.
 */
package drop.doujin.android.net.sender;

import drop.doujin.android.stats.event.data.ReportEvent;
import drop.doujin.android.stats.report.ReportParams;
import drop.doujin.android.stats.report.ReportRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs one report request as JSON to its params' URL, with the params' query as the URL's query.
 */
class SendTask implements Runnable {
    final ReportRequest request;
    final Runnable callback;

    SendTask(ReportRequest request, Runnable callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            ReportParams params = request.getParams();
            JSONArray events = new JSONArray();
            // Each event needs a title and a detail set. JSONObject.put with a null value drops
            // the key, so a null name, icon or referer is left out of the body.
            for (ReportEvent event : request.getEvents()) {
                events.put(new JSONObject()
                        .put("id", event.getId())
                        .put("type", event.getType())
                        .put("title", new JSONObject().put("name", event.getTitle().getName()))
                        .put("detail", new JSONObject()
                                .put("appIcon", event.getDetail().getAppIcon())
                                .put("referer", event.getDetail().getReferer())));
            }
            // The body has the shape {zoneName, zoneIcon, events: [{id, type, title: {name},
            // detail: {appIcon, referer}}]}, with events in the request's list order.
            JSONObject body = new JSONObject()
                    .put("zoneName", params.getZoneName())
                    .put("zoneIcon", params.getZoneIcon())
                    .put("events", events);
            HttpURLConnection connection = (HttpURLConnection) new URL(params.getUrl() + "?" + params.getQuery()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Reading the response code makes the connection complete the exchange; the code
            // itself is ignored, so any status counts as sent.
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after success and failure alike, on this worker thread rather than the main
            // thread.
            if (callback != null) {
                callback.run();
            }
        }
    }
}
