/*
 * Holds one ad's type, URL and description. Only the URL has a getter, and toString prints type
 * and description but not the URL.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class ADInfo  {
    private String AdType;
    private String AdURL;
    private String AdDesc;

    public String getAdURL() {
        return AdURL;
    }

    @Override
    public String toString() {
        return "ADInfo [" +
                "AdType=" + AdType +
                ", AdDesc=" + AdDesc +
                ", AdClickFlag=" +
                ", AdForwardUri=" +
                "]";
    }
}
