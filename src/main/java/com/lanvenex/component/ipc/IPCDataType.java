/*
 * Type codes that tell ClientCallback which typed getter or setter a remote value request uses;
 * any other code is answered with 303.
 */
package com.lanvenex.component.ipc;

/**
 * Type codes of the values a module keeps (see IPCModule#getBoolean ... #putBundle).
 */
public interface IPCDataType {
    int TYPE_BOOLEAN = 1;
    int TYPE_INT = 2;
    int TYPE_LONG = 3;
    int TYPE_DOUBLE = 4;
    int TYPE_STRING = 5;
    int TYPE_BUNDLE = 6;
}
