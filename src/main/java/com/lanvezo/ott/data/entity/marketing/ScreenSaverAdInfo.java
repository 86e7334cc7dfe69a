/*
 * Serializable holder for screensaver ad data, with an MD5 string, a sign and the items payload as
 * a string, all empty by default rather than null.
 */
package com.lanvezo.ott.data.entity.marketing;

import android.text.TextUtils;

import java.io.Serializable;

public class ScreenSaverAdInfo implements Serializable {
    private String MD5 = "";
    private String sign = "";
    private String items = "";

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }


    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    /**
     * Equality is judged by MD5 only, with sign and items ignored, and two null MD5 values count
     * as equal.
     */
    public boolean compare(ScreenSaverAdInfo ssAdInfo) {
        //传参为空时直接返回false
        return null != ssAdInfo && TextUtils.equals(ssAdInfo.getMD5(), getMD5());
    }
}
