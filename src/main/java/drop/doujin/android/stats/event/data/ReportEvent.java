package drop.doujin.android.stats.event.data;

/**
 * One reported event: the ad id and the event type, with its title and detail.
 */
public class ReportEvent {
    private final int id;
    private final int type;
    private EventTitle title;
    private EventDetail detail;

    public ReportEvent(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public EventTitle getTitle() {
        return title;
    }

    public void setTitle(EventTitle title) {
        this.title = title;
    }

    public EventDetail getDetail() {
        return detail;
    }

    public void setDetail(EventDetail detail) {
        this.detail = detail;
    }
}
