/*
 * Mutable pair of public fields, either possibly null. toString prints them as
 * PhoneContact{name=..., number=...} and shows null as the word null.
 */
package com.tencent.tai.pal.api.telephone;

import java.io.Serializable;

/**
 * A phone contact: name and number.
 */
public class PhoneContact implements Serializable {
    public String name;
    public String number;

    public PhoneContact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    @Override
    public String toString() {
        return "PhoneContact{name=" + name + ", number=" + number + "}";
    }
}
