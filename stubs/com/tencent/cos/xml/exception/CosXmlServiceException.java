// Stand-in for the Tencent Cloud COS XML SDK's server-side error.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
