/*
 * Holds a single response string, empty by default, and renders it in toString for logging.
 */
package com.lanvezo.ott.data.entity;

public class CommonResponse {
    String response = "";

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "CommonResponse{" +
                "response='" + response + '\'' +
                '}';
    }
}
