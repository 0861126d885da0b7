/*
 * Common base for bind templates, whose release is an empty hook for subclasses.
 */
package com.tencent.wecarflow.newui.bindservice.templateview;

public abstract class BindTemplateBase {

    public void release() {

    }
}
