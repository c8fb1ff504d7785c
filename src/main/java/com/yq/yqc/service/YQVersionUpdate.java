/*
 * Holds the fields of a version update: the upgrade type, the full download path, the
 * difference-package path, the release version and a description, with getters, setters and a
 * readable toString.
 */
package com.yq.yqc.service;

/**
 * 版本更新类
 */
public class YQVersionUpdate {
    //升级版本类型
    private int versiontype;
    //升级下载路径
    private String downloadurl;
    //升级差量包下载路径
    private String diffdownloadurl;
    //release版本
    private String releaseVersion;
    //升级版本描述
    private String versiondesc;

    /**
     * 构造函数
     */
    public YQVersionUpdate() {
    }

    /**
     * @param versiontype
     * @param downloadurl
     * @param releaseVersion
     * @param versiondesc
     */
    public YQVersionUpdate(int versiontype, String downloadurl,String releaseVersion
            ,String versiondesc) {
        // Leaves diffdownloadurl null; it is set only through setDownloadDifferUrl.
        super();
        this.versiontype = versiontype;
        this.downloadurl = downloadurl;
        this.releaseVersion = releaseVersion;
        this.versiondesc = versiondesc;

    }

    @Override
    public String toString() {
        // Labels diffdownloadurl as downloadDifferUrl, matching its accessor names.
        return "YQVersionUpdate{" +
                "versiontype=" + versiontype +
                ", downloadurl='" + downloadurl + '\'' +
                ", downloadDifferUrl='" + diffdownloadurl + '\'' +
                ", releaseVersion='" + releaseVersion + '\'' +
                ", versiondesc='" + versiondesc + '\'' +
                '}';
    }

    public void setDownloadDifferUrl(String downloadDifferUrl) {
        this.diffdownloadurl = downloadDifferUrl;
    }

    public String getDownloadDifferUrl() {
        return diffdownloadurl;
    }

    public String getVersiondesc() {
        return versiondesc;
    }

    public void setVersiondesc(String versiondesc) {
        this.versiondesc = versiondesc;
    }

    public int getVersiontype() {
        return versiontype;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public void setVersiontype(int versiontype) {
        this.versiontype = versiontype;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    /**
     * getVersion and setVersion read and write releaseVersion; there is no field named version.
     */
    public String getVersion() {
        return releaseVersion;
    }

    public void setVersion(String version) {
        this.releaseVersion = version;
    }


}
