/*
 * Set only in the constructor and has no setters. Receivers match on code and cast data
 * themselves, and data may be null.
 */
package com.fenmerix.guoranhao.delivery.event;

/**
 * EventBus message: a code naming the event and optional data.
 */
public class EventBusModel {
    private String code;
    private Object data;

    public EventBusModel(String code, Object data) {
        this.code = code;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
