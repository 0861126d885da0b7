/*
 * Generic holder pairing a typed value with a code, a display name and an icon string. Only the
 * name and the value can be read back through methods.
 */
package com.tencent.wecarflow.ui.widget.soundeffect.bean;

public class NamedValueBean<T> {
    private String code;
    private String name;
    private T value;
    private String icon;
    private int unsetCode = 1000000;

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
