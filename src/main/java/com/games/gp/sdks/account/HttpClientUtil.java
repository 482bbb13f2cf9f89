/*
 * Posts URL-encoded forms over HttpURLConnection and returns the reply text. BaseNet subclasses
 * such as ADNet call it with getBasicParams plus their own pairs and turn its exceptions into "".
 */
package com.games.gp.sdks.account;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class HttpClientUtil {
    /**
     * In milliseconds, applied separately to connecting and to each read, so each phase may take
     * up to 15 s.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Posts the params as a form and answers the reply body; throws on any failure or a non-2xx
     * status.
     */
    public static String postString(String url, List<BasicNameValuePair> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (BasicNameValuePair pair : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Names and values are encoded as UTF-8; e.g. the pairs uid=a b and x=null give
            // uid=a+b&x=, so a null value sends the name with an empty value.
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
            if (pair.getValue() != null) {
                body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // The method, the output flag and the header must all be set before getOutputStream,
            // which starts the request.
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Asking for the code after the body is written sends the request and waits for the
            // reply; e.g. a 404 becomes an IOException before any body is read.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                return FileUtil.readStream(in);
            } finally {
                in.close();
            }
        } finally {
            // Runs on success and on every exception, releasing the connection.
            conn.disconnect();
        }
    }
}
