/*
 * Holds the string spellings of boolean values used in command data.
 */
package com.tencent.wecarspeech.comm.client;

public interface IConstant {
    interface Command {
        // Boolean: true / false
        String BOOLEAN_TRUE = "true";
        String BOOLEAN_FALSE = "false";
    }
}
