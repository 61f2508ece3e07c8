/*
 * Builds a URL-encoded form from the map and POSTs it to the given URL with HttpURLConnection. It
 * then reads the whole response body back as text. An error status reads the error stream instead,
 * and any exception becomes its message string.
 */
package com.quiz.trivia;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a form to the server and returns the answer's text. Callers compare or toast the result,
 * so a failure is returned as its message, never as null.
 */
public class HttpParse {

    public String postRequest(HashMap<String, String> params, String url) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Keys and values are percent-encoded as UTF-8, so {"a": "x y"} becomes "a=x+y".
                // String.valueOf turns a null value into the text "null". Field order follows the
                // HashMap and is not fixed.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For codes of 400 and up getInputStream throws, so the error stream is read to return
            // the server's body for those too. That stream can be null, which yields an empty
            // string.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder answer = new StringBuilder();
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with '\n' only between them, so a trailing newline in the
                    // body is dropped.
                    if (answer.length() > 0) {
                        answer.append('\n');
                    }
                    answer.append(line);
                }
                reader.close();
            }
            connection.disconnect();
            return answer.toString();
        } catch (Exception e) {
            // String.valueOf keeps the result non-null even for an exception without a message.
            return String.valueOf(e.getMessage());
        }
    }
}
