/*
 * Captures List<AgreementTagBean> as a runtime Guava TypeToken, keeping the element type that
 * erasure would otherwise drop.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.google.common.reflect.TypeToken;
import com.tencent.wecarflow.agreement.bean.AgreementTagBean;

import java.util.List;

class AgreementTagListTypeToken extends TypeToken<List<AgreementTagBean>> {
}
