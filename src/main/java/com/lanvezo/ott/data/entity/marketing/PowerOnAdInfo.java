/*
 * Serializable holder for power-on ad data. It keeps an MD5 string and a sign, both empty by
 * default, plus the items payload as an unparsed string that starts out null.
 */
package com.lanvezo.ott.data.entity.marketing;

import java.io.Serializable;

public class PowerOnAdInfo implements Serializable{
    private String MD5 = "";
    private String sign = "";
    private String items;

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
}
