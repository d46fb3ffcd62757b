/*
 * Gson fills these two fields by name from the envelope, so every reply bean that extends this
 * class carries the server status alongside its own data.
 */
package com.fenmerix.guoranhao.delivery.base;

/**
 * Status part of every server envelope {statusCode, statusStr, data}. statusCode is a String
 * ("100000" is success), so compare it with equals.
 */
public class BaseResponse {

    private String statusCode;
    private String statusStr;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }
}
