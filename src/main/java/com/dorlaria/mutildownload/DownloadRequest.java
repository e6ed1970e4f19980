/*
 * Immutable description of a download, built through the nested Builder: source URL, target folder
 * and file name. DownloaderImpl saves the file as the folder plus this name.
 */
package com.dorlaria.mutildownload;

import java.io.File;

/**
 * 下载请求：地址、保存目录、保存文件名
 */
public class DownloadRequest {
    private final String uri;
    private final File folder;
    private final String name;

    private DownloadRequest(String uri, File folder, String name) {
        this.uri = uri;
        this.folder = folder;
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public File getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }

    public static class Builder {
        private String uri;
        private File folder;
        private String name;

        public Builder setUrl(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public Builder setFileName(String name) {
            this.name = name;
            return this;
        }

        /**
         * The builder does not require any setter to be called before build.
         */
        public DownloadRequest build() {
            if (name == null) {
                // Without an explicit name, the text after the last slash is used; a URL ending in
                // /files/a.pdf gives a.pdf.
                name = uri.substring(uri.lastIndexOf('/') + 1);
            }
            return new DownloadRequest(uri, folder, name);
        }
    }
}
