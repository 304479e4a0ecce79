/*
 * Streams the response body of an HTTP URL into a local file and reports success as a boolean,
 * keeping no state between calls. URL and I/O errors are printed and turned into false.
 */
package com.beltatix.customer.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloaderUtil {
    /**
     * The copy buffer is 1 MiB.
     */
    private static final  int MEGABYTE = 1048576;

    public static boolean downloadFile(String url, File toPath) {
        try {

            URL url1 = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            try {
                // getInputStream throws an IOException for HTTP error statuses, so false is
                // returned. The output file is opened only after the input stream, so a failed
                // request creates no file.
                connection.connect();

                // download the file
                try (InputStream input = connection.getInputStream();
                     FileOutputStream output = new FileOutputStream(toPath)) {
                    connection.getContentLength();
                    byte data[] = new byte[MEGABYTE];
                    int count;

                    // read returns -1 at the end of the stream, which ends the loop. A failure
                    // partway through leaves a partial file.
                    while ((count = input.read(data)) > 0) {
                        output.write(data, 0, count);
                    }

                    return true;
                }
            } finally {
                // Runs on both success and failure, after try-with-resources has closed both
                // streams.
                connection.disconnect();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }




}
