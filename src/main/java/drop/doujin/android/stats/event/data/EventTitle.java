/*
 * Holds the event's name, sent by SendTask as title.name.
 */
package drop.doujin.android.stats.event.data;

public class EventTitle {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
