/*
 * Contact hot word: a name, an integer caller type and a list of phone numbers.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class HotContact {
    public String name;
    public int caller_type;

    public List<String> phone;

}
