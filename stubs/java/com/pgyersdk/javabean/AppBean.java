// Stand-in for the Pgyer SDK's AppBean: a newer build offered for download.
package com.pgyersdk.javabean;

public class AppBean {
    private String versionName;
    private String downloadURL;
    private String releaseNote;

    public AppBean(String versionName, String downloadURL, String releaseNote) {
        this.versionName = versionName;
        this.downloadURL = downloadURL;
        this.releaseNote = releaseNote;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
