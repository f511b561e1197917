/*
 * Collects the ReportEvents of one report and the ReportParams saying where they go; SendTask
 * reads both to build the POST.
 */
package drop.doujin.android.stats.report;

import drop.doujin.android.stats.event.data.ReportEvent;

import java.util.ArrayList;

/**
 * The events of one report and where they go. AdSender sends only enabled requests.
 */
public class ReportRequest {
    private boolean immediate;
    /**
     * Starts false, so a request that never calls setEnabled(true) is dropped by AdSender.
     */
    private boolean enabled;
    /**
     * getEvents returns this same list, so events added through it or through addEvent are all
     * sent, in insertion order.
     */
    private final ArrayList<ReportEvent> events = new ArrayList<ReportEvent>();
    private ReportParams params;

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ArrayList<ReportEvent> getEvents() {
        return events;
    }

    public void addEvent(ReportEvent event) {
        events.add(event);
    }

    public ReportParams getParams() {
        return params;
    }

    public void setParams(ReportParams params) {
        this.params = params;
    }
}
