/*
 * Plain description of one downloadable file: its source URL, name, final path, MD5 string, local
 * size and temporary path. Every accessor stores or returns the value as given, with no checks.
 */
package com.zalnotra.cn.filedownloader.download;

public class DownLoadFileInfo {

    /**
     * Source address; nothing here checks that it is well formed.
     */
    private String url;

    /**
     * 文件名
     */
    private String fileName;

    /**
     * 文件存储地址
     */
    private String filePath;

    /**
     * Md5 值
     */
    private String md5;

    /**
     * 本地文件大小
     */
    private long fileSize;

    /**
     * 本地临时文件地址
     */
    private String tempPath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Primitive long, so it returns 0 until set.
     */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Kept apart from filePath; nothing here moves data between the two.
     */
    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }
}
