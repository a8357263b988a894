/*
 * Maps the file extension at the end of a URL to an image MIME type, covering only gif, jpeg,
 * pjpeg, jpg and png, and throws ParseException for any other extension.
 */
package com.beltatro.android.util;

import android.webkit.MimeTypeMap;

import java.text.ParseException;

/**
 * This is an util class for Mimetypes calculation
 */
public class MimeTypeUtil {
    public static String getMimeType(String url) throws ParseException {
        String mimeType = null;
        // Lowercasing lets "photo.PNG" match the lowercase comparisons below.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();

        if (extension.equals("gif")) {
            mimeType = "image/gif";
        } else if (extension.equals("jpeg")) {
            mimeType = "image/jpeg";
        } else if (extension.equals("pjpeg")) {
            mimeType = "image/pjpeg";
        }else if (extension.equals("jpg")) {
            mimeType = "image/jpeg";
        } else if (extension.equals("png")) {
            mimeType = "image/png";
        } else {
            // A URL with no extension also lands here; the error offset is always 0.
            throw new ParseException("Mimetype not found for " + extension,0);
        }

        return mimeType;
    }
}
