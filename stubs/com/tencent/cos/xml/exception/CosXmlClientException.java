// Stand-in for the Tencent Cloud COS XML SDK's client-side error.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }
}
