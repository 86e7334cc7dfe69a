/*
 * Collects the parameters for one order request in public mutable fields. Each field starts as an
 * empty string, zero or an empty list, so readers need no null checks unless a caller stores null.
 * Most setters return the same object, so values can be chained in one expression.
 */
package com.lanvezo.ott.data.entity.param;

import com.lanvezo.ott.proxy.authen.Product;

import java.util.ArrayList;
import java.util.List;

public class OrderParam {
    public String categoryCode = "";
    public String itemName = "";
    public String itemCode = "";
    public String clipCode = "";
    public String actorName = ""; //影片参数
    public String directorName = ""; //影片参数
    public String programmeDesc = ""; //影片参数(描述)
    public int type = 0;
    /**
     * Starts as a fresh empty list, so adding products works before setProductList is called.
     */
    public List<Product> productList = new ArrayList<>();
    public String productCode = "";
    /**
     * Has no setter, so callers assign it directly.
     */
    public String authOrigenalResult = "";

    public OrderParam setCategoryCode(String code) {
        categoryCode = code;
        return this;
    }

    public OrderParam setItemName(String name) {
        itemName = name;
        return this;
    }

    public OrderParam setItemCode(String code) {
        itemCode = code;
        return this;
    }

    public OrderParam setClipCode(String code) {
        clipCode = code;
        return this;
    }

    public OrderParam setType(int value) {
        type = value;
        return this;
    }

    public OrderParam setActor(String actor) {
        actorName = actor;
        return this;
    }

    public OrderParam setDirector(String director) {
        directorName = director;
        return this;
    }

    public OrderParam setDesc(String desc) {
        programmeDesc = desc;
        return this;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public OrderParam setProductList(List<Product> productList) {
        this.productList = productList;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it can only end a chain.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
