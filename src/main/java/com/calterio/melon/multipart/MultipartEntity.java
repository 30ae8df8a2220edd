/*
 * Collects form parts in an OkHttp MultipartBody builder and writes them to a stream. One random
 * boundary, made once per entity, is shared by every builder and by the Content-Type header, so
 * the header and the body always match.
 */
package com.calterio.melon.multipart;

import android.text.TextUtils;

import com.android.volley.Header;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * A multipart/form-data body of text and file parts (MultiPartRequest.getBody), written by OkHttp's MultipartBody.
 */
public class MultipartEntity {
    private final String boundary = UUID.randomUUID().toString();
    private MultipartBody.Builder builder = newBuilder();
    private boolean repeatable = true;

    private MultipartBody.Builder newBuilder() {
        return new MultipartBody.Builder(boundary).setType(MultipartBody.FORM);
    }

    public void setIsRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    public void addPartWithCharset(String key, String value, String charset) {
        MediaType type = MediaType.parse("text/plain; charset=" + charset);
        // A null value is sent as an empty part, and an unknown charset name makes Charset.forName
        // throw.
        byte[] bytes = (value == null ? "" : value).getBytes(Charset.forName(charset));
        // No file name is given, so the part's Content-Disposition carries only the field name.
        builder.addPart(MultipartBody.Part.createFormData(key, null, RequestBody.create(type, bytes)));
    }

    public void addPart(String key, File file, String type, String fileName) {
        // Without a type, the MIME type is guessed from the file's name; without a file name, the
        // file's own name is sent.
        MediaType mediaType = TextUtils.isEmpty(type) ? FileWrapper.guessMimeType(file.getName()) : MediaType.parse(type);
        builder.addFormDataPart(key, TextUtils.isEmpty(fileName) ? file.getName() : fileName,
                RequestBody.create(mediaType, file));
    }

    public Header getContentType() {
        return new Header("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    /**
     * Writes the parts added so far; a non-repeatable entity starts empty again afterwards.
     */
    public void writeTo(OutputStream out) throws IOException {
        BufferedSink sink = Okio.buffer(Okio.sink(out));
        // build() throws when no part has been added, since MultipartBody needs at least one part.
        builder.build().writeTo(sink);
        sink.flush();
        if (!repeatable) {
            builder = newBuilder();
        }
    }
}
