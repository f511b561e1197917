package drop.doujin.android.request;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AdRequest {
    static final String VARIANT_URL = "http://diy.r.example/v1/variant";

    /**
     * Asks the ad server for the variant of adId in the given zone. Blocks, so it runs off the
     * main thread. Returns the response body, or null when the request fails.
     */
    public static String fetchAdVariant(Context context, String zoneName, String zoneIcon, int adId) {
        try {
            return new String(get(VARIANT_URL + "?zone=" + URLEncoder.encode(zoneName, "UTF-8")
                    + "&icon=" + URLEncoder.encode(zoneIcon, "UTF-8") + "&ad=" + adId), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A blocking GET that returns the response body.
     */
    public static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
