/*
 * Both get and post go through request. It opens the connection with 15-second connect and read
 * timeouts and writes a form body when one is given. It then reads the whole response as UTF-8
 * text.
 */
package com.galderex.livetrainstatus;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a page from the railway data servers. Every failure, a status other than 2xx
 * included, gives null.
 */
public class galderex_HttpHandler {

    private static final int TIMEOUT_MS = 15000;

    public static String get(Context context, String url) {
        return request(url, null);
    }

    /**
     * Posts the form URL-encoded.
     */
    public static String post(Context context, String url, HashMap<String, String> form) {
        // The body is built as "k1=v1&k2=v2", with "&" only between fields. For example, {"a": "x
        // y"} gives "a=x+y". An empty map gives an empty body, which is still sent as a POST
        // because "" is not null.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : form.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // A failure while encoding the form returns null, as every other failure does.
            return null;
        }
        return request(url, body.toString());
    }

    private static String request(String url, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // A null form means a plain GET; only a form switches the method to POST with a body.
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Integer division maps 200 to 299 onto 2; for example, 404 / 100 is 4, which returns
            // null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // The finally block runs on every path, including the early null returns, so the
            // connection is always released.
            if (connection != null) connection.disconnect();
        }
    }
}
