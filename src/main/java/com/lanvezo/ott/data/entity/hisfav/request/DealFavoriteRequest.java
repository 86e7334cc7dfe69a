/*
 * Set-only holder with setters and no getters, so its content is read only through its
 * package-private fields. A field left unset stays null.
 */
package com.lanvezo.ott.data.entity.hisfav.request;

import com.lanvezo.ott.data.entity.hisfav.Favorite;

import java.util.List;

/**
 * JSON body of an add-favorites request.
 */
public class DealFavoriteRequest {
    String accessToken;
    String bestvUserId;
    String businessId;
    /**
     * Kept by reference, so changes to the list after setFavorites show in this request.
     */
    List<Favorite> favorites;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBestvUserId(String bestvUserId) {
        this.bestvUserId = bestvUserId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setFavorites(List<Favorite> favorites) {
        this.favorites = favorites;
    }
}
