/*
 * Builds a POST whose body holds the params and any added files, choosing a urlencoded form or a
 * multipart form by whether addFile was called. Each file part gets a media type guessed from its
 * filename. Headers and id come from the shared builder state, and the result is wrapped in a
 * RequestCall, which adds upload progress.
 */
package com.dorlaria.okhttp.builder;

import com.dorlaria.okhttp.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 表单：有文件时为 multipart/form-data，否则为 application/x-www-form-urlencoded
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    /**
     * build does not clear this list, so building twice sends the same files again.
     */
    private final List<FileInput> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        // Without files an empty form body is still built, so the request is always a POST that
        // carries a body.
        if (files.isEmpty()) {
            FormBody.Builder fb = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    fb.add(e.getKey(), e.getValue());
                }
            }
            body = fb.build();
        } else {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    mb.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            for (FileInput f : files) {
                // The guess uses the extension of the filename given to addFile, not the file
                // contents: "photo.jpg" gives image/jpeg, and an unknown extension gives null,
                // which falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(f.filename);
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                // The file is read when OkHttp writes the body, not here.
                mb.addFormDataPart(f.name, f.filename, RequestBody.create(mediaType, f.file));
            }
            body = mb.build();
        }
        Request request = new Request.Builder().url(url).headers(buildHeaders()).post(body).build();
        return new RequestCall(request, id);
    }

    private static class FileInput {
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
