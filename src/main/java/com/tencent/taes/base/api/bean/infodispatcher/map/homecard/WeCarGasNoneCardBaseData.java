/*
 * Holds a gas card with text, a cover image, tags and jump data. equals checks seven of the eight
 * fields and ignores tags, hashCode takes five of those seven, and toString prints every field
 * except tags.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map.homecard;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.List;
import java.util.Objects;

public class WeCarGasNoneCardBaseData extends WeCarBaseBean {
    public String content;
    public String jumpId;
    public String jumpPath;
    public int pagetype;
    public String coverPic;
    /**
     * Not part of equals or hashCode, so replacing the tag list leaves an instance equal to its
     * earlier state and hashed the same way.
     */
    public List<String> tags;
    public String subContent;
    public String extras;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarGasNoneCardBaseData)) return false;
        WeCarGasNoneCardBaseData that = (WeCarGasNoneCardBaseData) o;
        // Null fields are handled by Objects.equals: two cards with all strings null and the same
        // pagetype are equal.
        return  pagetype == that.pagetype &&
                Objects.equals(jumpId, that.jumpId) &&
                Objects.equals(jumpPath, that.jumpPath) &&
                Objects.equals(content, that.content) &&
                Objects.equals(coverPic, that.coverPic) &&
                Objects.equals(subContent, that.subContent) &&
                Objects.equals(extras, that.extras);
    }

    @Override
    public int hashCode() {
        // coverPic and subContent are compared in equals but omitted here. Equal objects therefore
        // still get equal hashes, while cards differing only in those two fields collide.
        return Objects
                .hash(jumpId, jumpPath, pagetype, content, extras);
    }

    @Override
    public String toString() {
        return "WeCarGasNoneCardBaseData{" +
                "content='" + content + '\'' +
                ", jumpId='" + jumpId + '\'' +
                ", jumpPath='" + jumpPath + '\'' +
                ", pagetype=" + pagetype +
                ", coverPic=" + coverPic +
                ", subContent=" + subContent +
                ", extras='" + extras + '\'' +
                '}';
    }
}
