/*
 * Static helpers: a check that a string is null or has no characters, and a reader that drains a
 * stream into a StringBuilder as UTF-8.
 */
package com.beltatro.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static StringBuilder inputStreamToString(InputStream inputStream) throws IOException {
        StringBuilder builder = new StringBuilder();
        InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
        try {
            char[] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                // Only the first read characters are appended, because a read may fill the buffer
                // only partly, most often the last one.
                builder.append(buffer, 0, read);
            }
        } finally {
            // Closing in finally also closes the stream when a read throws.
            reader.close();
        }
        return builder;
    }
}
