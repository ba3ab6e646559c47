package com.raldaro.datalib.bean;

import java.util.List;

/**
 * The response envelope {code, msg, data} whose data is a list; code 200 is success.
 */
public class BaseListBean<T> {
    private int code;
    private String msg;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}
