/*
 * Empty serializable base type joining JsonUtil.JsonBean behavior with Java serialization.
 */
package com.tencent.rmonitor.base.reporter.data;

import com.tencent.rmonitor.common.util.JsonUtil;

import java.io.Serializable;

public class BaseJsonObject extends JsonUtil.JsonBean implements Serializable {

}
