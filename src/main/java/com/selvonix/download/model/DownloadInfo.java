/*
 * Holds one download task as a serializable record: its source URL, where the file and thumbnail
 * are saved, how many bytes are expected and already read, its type, status code and timestamps,
 * and the login user and friend it belongs to. Instances travel between the service, the
 * downloader and broadcast receivers as Serializable extras in Intents and Bundles. The download
 * code elsewhere in this document treats the URL as the task's identity and compares it ignoring
 * case.
 */
package com.selvonix.download.model;

import java.io.Serializable;

public class DownloadInfo implements Serializable{
    /**
     * A fixed serial version keeps instances readable from Intent and Bundle extras as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = -6046909364610198662L;

    private String id;                  // ID
    private String loginUserNumber;     // 当前登录用户名
    private String fileName;            // 文件名称
    /**
     * The service and params code look tasks up, replace them and remove them by this value,
     * compared ignoring case, so two records whose URLs differ only in case count as one task.
     */
    private String url;                 // 文件网络地址
    private long fileSize;              // 文件大小
    private String savePath;            // 文件保存路径
    private String thumbUrl;            // 缩略图网络地址
    private String thumbSavePath;       // 缩略图保存路径
    /**
     * Progress is this value against fileSize; for example, 512 read of 2048 bytes means a quarter
     * is done.
     */
    private long haveReadSize;          // 已读取文件大小
    private int fileType;               // 文件类型
    /**
     * Status values the document acts on: the service sets 2 when a task is queued and 3 when it
     * stops the service; 1 and 2 are treated as active; DownloadParams reports 4 as finished.
     */
    private int downloadStatus;         // 下载状态
    /**
     * Both timestamps are filled from System.currentTimeMillis() by the service, so they are
     * milliseconds since the epoch.
     */
    private long addDate;               // 添加时间
    private long lastModifiedDate;      // 最后修改时间
    private String friendNumber;        // 好友号码
    private String friendDesc;          // 好友描述
    
    
    /**
     * Leaves every String null and every number zero; callers fill the fields through the setters.
     */
    public DownloadInfo() {
    }
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getLoginUserNumber() {
        return loginUserNumber;
    }
    public void setLoginUserNumber(String loginUserNumber) {
        this.loginUserNumber = loginUserNumber;
    }
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public long getFileSize() {
        return fileSize;
    }
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    public String getSavePath() {
        return savePath;
    }
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
    public String getThumbUrl() {
        return thumbUrl;
    }
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
    public String getThumbSavePath() {
        return thumbSavePath;
    }
    public void setThumbSavePath(String thumbSavePath) {
        this.thumbSavePath = thumbSavePath;
    }
    public long getHaveReadSize() {
        return haveReadSize;
    }
    public void setHaveReadSize(long haveReadSize) {
        this.haveReadSize = haveReadSize;
    }
    public int getFileType() {
        return fileType;
    }
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
    public int getDownloadStatus() {
        return downloadStatus;
    }
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
    public long getAddDate() {
        return addDate;
    }
    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }
    public long getLastModifiedDate() {
        return lastModifiedDate;
    }
    public void setLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
    public String getFriendNumber() {
        return friendNumber;
    }
    public void setFriendNumber(String friendNumber) {
        this.friendNumber = friendNumber;
    }
    public String getFriendDesc() {
        return friendDesc;
    }
    public void setFriendDesc(String frienDesc) {
        this.friendDesc = frienDesc;
    }
    /**
     * Assigns each argument to the field of the same name. Many neighbouring parameters share a
     * type, so swapping fileSize and haveReadSize, or two String paths, still compiles and
     * silently corrupts the record.
     */
    public DownloadInfo(String id, String loginUserNumber, String fileName,
            String url, long fileSize, String savePath, String thumbUrl,
            String thumbSavePath, long haveReadSize, int fileType,
            int downloadStatus, long addDate, long lastModifiedDate,
            String friendNumber, String friendDesc) {
        this.id = id;
        this.loginUserNumber = loginUserNumber;
        this.fileName = fileName;
        this.url = url;
        this.fileSize = fileSize;
        this.savePath = savePath;
        this.thumbUrl = thumbUrl;
        this.thumbSavePath = thumbSavePath;
        this.haveReadSize = haveReadSize;
        this.fileType = fileType;
        this.downloadStatus = downloadStatus;
        this.addDate = addDate;
        this.lastModifiedDate = lastModifiedDate;
        this.friendNumber = friendNumber;
        this.friendDesc = friendDesc;
    }
    
}
