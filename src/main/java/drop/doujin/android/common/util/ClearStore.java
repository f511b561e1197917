package drop.doujin.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import drop.doujin.android.ad.AdStorage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ClearStore {
    /**
     * Removes the records AdStorage saved whose landing URL is url.
     */
    public static void clear(Context context, String url) {
        SharedPreferences prefs = context.getSharedPreferences(AdStorage.PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                if (url.equals(new JSONObject((String) entry.getValue()).optString(AdStorage.LANDING_URL))) {
                    editor.remove(entry.getKey());
                }
            } catch (JSONException e) {
                // AdStorage writes only JSON objects, so there is no record to remove here
            }
        }
        editor.apply();
    }
}
