/*
 * Holds an event's two detail strings, which SendTask sends as appIcon and referer inside the
 * event's detail object.
 */
package drop.doujin.android.stats.event.data;

public class EventDetail {
    private String appIcon;
    private String referer;

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }
}
