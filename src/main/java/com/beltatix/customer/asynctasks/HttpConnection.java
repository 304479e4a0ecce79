package com.beltatix.customer.asynctasks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain blocking GET; call it off the main thread.
 */
public class HttpConnection {

    public String readUrl(String url) throws IOException {
        // a raw "|" (waypoints) is not valid in a URI: send it encoded
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace("|", "%7C")).openConnection();
        try {
            connection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }
}
