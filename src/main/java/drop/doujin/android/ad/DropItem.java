/*
 * Mutable holder for one item of the exit prompt. AdAdapter shows its title, description, category
 * and icon. AdStorage writes every field into one JSON record and stores landingUrl with priority
 * in PrefStore, and ClearStore matches saved records by landingUrl.
 */
package drop.doujin.android.ad;

/**
 * One item of the exit prompt. The host fills it through the setters; status is the ad id that
 * is reported and the key it is saved under.
 */
public class DropItem {
    /**
     * Two items with the same status share one key, so the record saved later replaces the earlier
     * one.
     */
    private int status;
    private String title;
    private String description;
    private String category;
    /**
     * Key in PrefStore and the value ClearStore compares saved records against.
     */
    private String landingUrl;
    /**
     * Stored by AdStorage both in the JSON record and as the PrefStore value for landingUrl.
     */
    private int priority;
    private String bundleId;
    /**
     * Fetched through AdFileCache and used as the icon view's tag while the row shows this item.
     */
    private String iconUrl;
    private int rewardAmount;
    private int sortOrder;
    /**
     * Written to the record's clicked field when AdStorage saves the item.
     */
    private boolean clicked;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
