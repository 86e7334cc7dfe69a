package com.lanvezo.ott.data.entity.hisfav.response;

import com.lanvezo.ott.data.entity.EpgResponse;

/**
 * Answer of a his/fav change request, in the common Response envelope. Success is a header RC of 0.
 */
public class BaseResponse {
    EpgResponse<Object> Response;

    public boolean isResponseSuccess() {
        return Response != null && Response.getHeader() != null && Response.getHeader().getRC() == 0;
    }

    /**
     * The header message, or "" when there is no header.
     */
    public String getResponseMessage() {
        return Response != null && Response.getHeader() != null ? Response.getHeader().getRM() : "";
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "Response=" + Response +
                '}';
    }
}
