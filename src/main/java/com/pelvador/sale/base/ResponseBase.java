/*
 * Plain bean for the server's reply envelope, with getters and setters for the code, the message
 * and two payload slots of the same type T.
 */
package com.pelvador.sale.base;

/**
 * Reply of the live-sale server: code 200 is success; the payload is in "data" (the red packet
 * query puts it in "body").
 */
public class ResponseBase<T> {
    private int code;
    private String msg;
    private T data;
    private T body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Read this instead of getData for replies that carry their payload under body.
     */
    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
