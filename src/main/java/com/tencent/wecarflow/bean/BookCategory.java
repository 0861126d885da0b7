/*
 * Empty subclass that gives TabBean a book-category type name.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

@Keep
public class BookCategory extends TabBean {

}
