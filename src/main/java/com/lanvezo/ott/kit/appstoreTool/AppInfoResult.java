/*
 * Reply from the app-store query, with a code, a message and a list of app entries; it has getters
 * only.
 */
package com.lanvezo.ott.kit.appstoreTool;

import java.util.List;

public class AppInfoResult
{
    private  String code;
    private String msg;
    private List<AppInstallInfo> result;

    public String getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }


    public List<AppInstallInfo> getResult()
    {
        return result;
    }
}
