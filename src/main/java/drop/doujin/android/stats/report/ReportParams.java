package drop.doujin.android.stats.report;

/**
 * Where a report goes (url and query) and the zone it is for.
 */
public class ReportParams {
    private String zoneName;
    private String zoneIcon;
    private String url;
    private String query;

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getZoneIcon() {
        return zoneIcon;
    }

    public void setZoneIcon(String zoneIcon) {
        this.zoneIcon = zoneIcon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Already URL-encoded; it is appended to the url as it is.
     */
    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
