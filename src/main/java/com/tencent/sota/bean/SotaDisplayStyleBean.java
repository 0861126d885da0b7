/*
 * Holds the release title, release note and silent-upgrade flag shown in the update prompt, all
 * taken from the server response.
 */
package com.tencent.sota.bean;

import androidx.annotation.Keep;

/**
 * 更新提示需要显示的数据，
 * 该类的数据均是从服务器的返回中获取的
 */
@Keep
public class SotaDisplayStyleBean {
    /**
     * 发布标题
     */
    public String releaseTitle;

    /**
     * 发布注释
     */
    public String releaseNote;

    /**
     * 是否是静默升级
     */
    public boolean silentUpgrade;

    /**
     * Returns empty strings and false rather than nulls, so callers can read the fields without
     * null checks.
     */
    public static SotaDisplayStyleBean createEmptyBean() {
        SotaDisplayStyleBean empty = new SotaDisplayStyleBean();
        empty.releaseTitle = "";
        empty.releaseNote = "";
        empty.silentUpgrade = false;
        return empty;
    }

}
