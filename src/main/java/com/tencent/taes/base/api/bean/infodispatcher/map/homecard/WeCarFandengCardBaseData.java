/*
 * Carries the play and jump data of one audio card, and its equality is narrower than its field
 * list. equals compares nine fields and ignores subContent, coverPic, playUrl, typeDesc and
 * playCount, so two cards differing only in those compare equal. hashCode uses six of the nine
 * compared fields, so equal objects still share a hash.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map.homecard;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.Objects;

public class WeCarFandengCardBaseData extends WeCarBaseBean {
    public String content;
    public String subContent;
    public int duration;
    public String coverPic;
    public int lastPlayTime;
    public int lastPlayPos;
    public String playUrl;
    public String typeDesc;
    public String playCount;
    public int type;
    public int pagetype;
    public String jumpId;
    public String jumpPath;
    public String extras;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarFandengCardBaseData)) return false;
        WeCarFandengCardBaseData that = (WeCarFandengCardBaseData) o;
        // A card whose coverPic or playUrl changed still equals the old one, so change detection
        // built on equals will not see such an update.
        return  duration == that.duration &&
                lastPlayPos == that.lastPlayPos &&
                lastPlayTime == that.lastPlayTime &&
                type == that.type &&
                pagetype == that.pagetype &&
                Objects.equals(jumpId, that.jumpId) &&
                Objects.equals(jumpPath, that.jumpPath) &&
                Objects.equals(content, that.content) &&
                Objects.equals(extras, that.extras);
    }

    @Override
    public int hashCode() {
        // lastPlayTime, lastPlayPos and type are left out of the hash. Objects differing only
        // there share a hash code but still compare unequal.
        return Objects
                .hash(duration, jumpId, jumpPath, pagetype, content, extras);
    }

    @Override
    public String toString() {
        // Prints only six fields, so playUrl and the play positions never appear in this text.
        return "WeCarFandengCardBaseData{" +
                "content='" + content + '\'' +
                ", jumpId='" + jumpId + '\'' +
                ", jumpPath='" + jumpPath + '\'' +
                ", pagetype=" + pagetype +
                ", coverPic=" + coverPic +
                ", extras='" + extras + '\'' +
                '}';
    }
}
