/*
 * Maps each landing URL to an int priority in a preferences file of its own, apart from
 * AdStorage's records. setPriority overwrites any earlier value and applies asynchronously, and
 * contains only checks that a URL was recorded.
 */
package drop.doujin.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The priority of each recorded landing URL, in the app's SharedPreferences.
 */
public class PrefStore {
    static final String PREFS = "drop_landing_urls";

    public static boolean contains(Context context, String url) {
        return prefs(context).contains(url);
    }

    public static void setPriority(Context context, String url, int priority) {
        prefs(context).edit().putInt(url, priority).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
