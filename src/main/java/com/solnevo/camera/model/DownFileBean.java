/*
 * Holds one download job as two strings, a source URL and a local destination path.
 */
package com.solnevo.camera.model;

/**
 * 下载任务：相机上的文件地址和本地保存路径
 */
public class DownFileBean {
    private String url;
    private String localPath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
