// Stand-in for the cn.com.weather SDK (not served).
package cn.com.weather.api;

import com.vallalor.android.mts.client.global.G;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// Asks the app's server (G.SERVER) for weather; a failed call gives null.
class WeatherServer {
    static String get(String path, String... keysAndValues) {
        try {
            StringBuilder url = new StringBuilder(G.SERVER.replaceAll("/+$", "")).append(path);
            for (int i = 0; i < keysAndValues.length; i += 2) {
                url.append(i == 0 ? '?' : '&').append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                if (conn.getResponseCode() != 200) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
