// Stand-in for the Tencent Cloud COS XML SDK's result. No request succeeds here, so none is made.
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
