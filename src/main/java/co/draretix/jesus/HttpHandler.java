package co.draretix.jesus;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls to the app's server. Each returns the response body, or null on any failure.
 * The system property app.server (such as http://127.0.0.1:8080) stands in for the server's
 * address, the path kept.
 */
public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();
    private static final String SERVER = "https://app-host.example";

    public String makeServiceCall(String reqUrl) {
        return request(reqUrl, null);
    }

    public String makePostRequest(String reqUrl, String body) {
        return request(reqUrl, body);
    }

    private String request(String reqUrl, String body) {
        String server = System.getProperty("app.server");
        if (server != null && reqUrl.startsWith(SERVER)) {
            reqUrl = server + reqUrl.substring(SERVER.length());
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, n);
                }
            }
            return response.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "Request to " + reqUrl + " failed: " + e);
            return null;
        }
    }
}
