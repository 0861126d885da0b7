/*
 * Integer codes for kinds of client action, numbered 0 through 3.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

public interface ClientActionType {
    int DM_ACTION_RESULT = 0;
    int DM_ACTION_CLEAR = 1;
    int DM_CLIENT_EVENT = 2;

    int NLU_INPUT_TEXT = 3;
}
