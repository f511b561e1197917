package drop.doujin.android.ad;

import android.content.Context;
import android.content.SharedPreferences;

import drop.doujin.android.common.util.PrefStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Confirmed items in the app's SharedPreferences, each under its status as one JSON value.
 */
public class AdStorage {
    public static final String PREFS = "drop_ads";
    public static final String LANDING_URL = "landingUrl";

    /**
     * Saves each DropItem of the map and records its landing URL with its priority in PrefStore.
     */
    static void saveAdMap(Context context, HashMap map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Object value : map.values()) {
            DropItem item = (DropItem) value;
            try {
                JSONObject record = new JSONObject()
                        .put("status", item.getStatus())
                        .put("title", item.getTitle())
                        .put("description", item.getDescription())
                        .put("category", item.getCategory())
                        .put(LANDING_URL, item.getLandingUrl())
                        .put("priority", item.getPriority())
                        .put("bundleId", item.getBundleId())
                        .put("iconUrl", item.getIconUrl())
                        .put("rewardAmount", item.getRewardAmount())
                        .put("sortOrder", item.getSortOrder())
                        .put("clicked", item.isClicked());
                editor.putString(String.valueOf(item.getStatus()), record.toString());
            } catch (JSONException e) {
                // put throws only for a null name or a non-finite number, and none is given here
                throw new IllegalStateException(e);
            }
            PrefStore.setPriority(context, item.getLandingUrl(), item.getPriority());
        }
        editor.apply();
    }
}
