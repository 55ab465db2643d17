/*
 * Builds a form-encoded POST and returns the whole response body as UTF-8 text; sendPost parses
 * that text as one JSON object. The caller gets every failure as a thrown exception: a failed
 * connection, a non-success reply (which makes getInputStream throw) or a body that is not a JSON
 * object.
 */
package com.rentalia.cricsatta;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Posts form values to the game server and reads what it answers.
 */
public class JSONParser {

    public JSONObject sendPost(String url, List<Pair<String, String>> params) throws Exception {
        return new JSONObject(sendPostString(url, params));
    }

    public String sendPostString(String url, List<Pair<String, String>> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Each key and value is URL-encoded as UTF-8 and the pairs are joined with '&', so ("q","a
        // b") and ("n","1&2") give "q=a+b&n=1%262". An empty list sends an empty body.
        for (Pair<String, String> param : params) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.first, "UTF-8")).append('=').append(URLEncoder.encode(param.second, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1, so the whole body is collected before it
            // is decoded.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
