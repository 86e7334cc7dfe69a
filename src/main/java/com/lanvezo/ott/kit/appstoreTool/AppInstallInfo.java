/*
 * One app entry from the app store or from an FTP info file: package, name, version, download MD5,
 * URL, description and size, all kept as strings.
 */
package com.lanvezo.ott.kit.appstoreTool;

public  class AppInstallInfo
{
    public String packageName;
    public String appName;
    public String versionCode;
    public String versionName;
    public String downloadMD5;
    /**
     * 升级文件下载路径
     */
    public String downloadUrl;
    /**
     * 升级内容描述
     */
    public String versionDesc;


    public String downloadSize;

    @Override
    public String toString() {
        return "AppInstallInfo,packageName:" + packageName +",appName:" + appName +
                ",versionName:" + versionName  +",versionCode:" + versionCode +
           ",versionName:" + versionName +  ",downloadMD5:" + downloadMD5 +
                ",downloadUrl:" + downloadUrl +",versionDesc:" + versionDesc +",downloadSize:" + downloadSize;
    }
}
