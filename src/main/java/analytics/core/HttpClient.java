/*
 * Sends tracker data over HTTP with HttpURLConnection: send POSTs a form body and reports only
 * whether the answer was 2xx, while fetch puts the same encoding in a query string and returns the
 * decoded body. Both call the shared encode helper for the map. Both open one connection per call
 * and always disconnect it in finally. Neither throws on I/O failure: the stack trace is printed
 * and the call answers false or null.
 */
package analytics.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The tracker's HTTP calls: form POSTs and GETs with a query string.
 */
public class HttpClient {

    /**
     * POSTs the data form-encoded with the given headers; true when the server answers 2xx.
     */
    public boolean send(String url, Map<String, String> data, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            // The body is built before the connection opens; Content-Length comes from this byte
            // count, not the string length, so non-ASCII text is counted right.
            byte[] body = encode(data).getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Caller headers are set after Content-Type, and setRequestProperty replaces an
            // existing key, so a caller's Content-Type wins.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Closing the stream before asking for the response code finishes the request body;
            // getResponseCode then waits for the server's answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // A 3xx that is not followed, a 4xx or a 5xx all count as failure, same as an
            // IOException.
            return code >= 200 && code < 300;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * GETs the url with the data as its query; the body on a 2xx answer, else null.
     */
    public String fetch(String url, Map<String, String> data) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url + "?" + encode(data)).openConnection();
            int code = connection.getResponseCode();
            // On a non-2xx answer the body is not read at all.
            if (code < 200 || code >= 300) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // Bytes are gathered in full and decoded once at the end, so a multi-byte UTF-8
                // character split across two 4096-byte reads is not broken.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Joins entries in the map's iteration order. For example, {"name":"a b", "x":"1&2"} gives
     * "name=a+b&x=1%262", because URLEncoder writes spaces as "+". A null value becomes the text
     * "null" through String.valueOf. An empty map gives "".
     */
    private static String encode(Map<String, String> data) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // The '&' goes before each pair except the first, so there is no leading or trailing
            // separator.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return form.toString();
    }
}
