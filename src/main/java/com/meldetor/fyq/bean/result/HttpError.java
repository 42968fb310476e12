/*
 * Pairs a numeric status with a text message in two public, mutable fields.
 */
package com.meldetor.fyq.bean.result;

public class HttpError {
    public int status;
    public String info;

    public HttpError(int status, String info) {
        this.status = status;
        this.info = info;
    }
}
