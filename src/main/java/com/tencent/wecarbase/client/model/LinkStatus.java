package com.tencent.wecarbase.client.model;

import com.tencent.wecarbase.model.BaseModel;

/**
 * Part of a LinkUser as the account service returns it (parsed by Gson).
 */
public class LinkStatus extends BaseModel {
}
