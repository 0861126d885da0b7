/*
 * Holds a recommendation card: text, sub-text, a cover picture, tags and jump data. equals
 * compares all eight fields, hashCode hashes a subset of them, and toString omits subContent and
 * tags.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map.homecard;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.List;
import java.util.Objects;

public class WeCarRecommandCardBaseData extends WeCarBaseBean {

    public String content;
    public String jumpId;
    public String jumpPath;
    public int jumpType;
    public String coverPic;
    /**
     * List.equals makes tag order matter and treats null as equal only to null.
     */
    public List<String> tags;
    public String subContent;
    public String extras;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarRecommandCardBaseData)) return false;
        WeCarRecommandCardBaseData that = (WeCarRecommandCardBaseData) o;
        return  jumpType == that.jumpType &&
                Objects.equals(jumpId, that.jumpId) &&
                Objects.equals(jumpPath, that.jumpPath) &&
                Objects.equals(content, that.content) &&
                Objects.equals(subContent, that.subContent) &&
                Objects.equals(coverPic, that.coverPic) &&
                Objects.equals(tags, that.tags) &&
                Objects.equals(extras, that.extras);
    }

    @Override
    public int hashCode() {
        // subContent, coverPic and tags count in equals but not here. Cards differing only in
        // those share a hash and are separated by equals.
        return Objects
                .hash(content, jumpId, jumpPath, jumpType, content, extras);
    }

    @Override
    public String toString() {
        return "WeCarRecommandCardBaseData{" +
                "content='" + content + '\'' +
                ", jumpId='" + jumpId + '\'' +
                ", jumpPath='" + jumpPath + '\'' +
                ", jumpType=" + jumpType +
                ", coverPic=" + coverPic +
                ", extras='" + extras + '\'' +
                '}';
    }
}
