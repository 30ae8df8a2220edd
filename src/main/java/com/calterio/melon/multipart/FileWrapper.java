/*
 * Bundles a file with a custom file name and a content type, and guesses a media type from a file
 * name through the platform's file-name map. guessMimeType is static, so it works on any path, and
 * getMediaType applies it to the wrapped file.
 */
package com.calterio.melon.multipart;

import java.io.File;
import java.io.Serializable;
import java.net.FileNameMap;
import java.net.URLConnection;

import okhttp3.MediaType;

public class FileWrapper implements Serializable{
    public final File file;
    public final String contentType;
    public final String customFileName;

    public FileWrapper(File file,String customFileName,String contentType) {
        this.file = file;
        this.contentType = contentType;
        this.customFileName = customFileName;
    }

    /**
     * Ignores the stored contentType and customFileName fields; the type is always guessed from
     * the wrapped file's own name.
     */
    public MediaType getMediaType(){
        return guessMimeType(file.getName());
    }


    public static MediaType guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // Every '#' is stripped before the lookup, so "a#b.png" is looked up as "ab.png".
        String contentType = fileNameMap.getContentTypeFor(path.replace("#", ""));
        // Names the map cannot resolve fall back to the generic binary type.
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        MediaType mediaType = MediaType.parse(contentType);
        return mediaType;
    }
}
