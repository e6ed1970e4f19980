/*
 * Event value whose code is fixed at construction and whose object stays null with the
 * one-argument constructor. It has no setters, so receivers cannot change a posted event.
 */
package com.dorlaria.contact.event;

/**
 * 通讯录相关的 EventBus 事件，code 见 contact.utils.Constant 的 EVENT_BUS_CODE_*，object 为附带的数据。
 */
public class ContactEvent {
    private int code;
    private Object object;

    public ContactEvent(int code) {
        this.code = code;
    }

    public ContactEvent(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }
}
