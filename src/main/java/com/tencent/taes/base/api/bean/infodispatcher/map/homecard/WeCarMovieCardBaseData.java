/*
 * Holds a movie card: rating, cover image, name, release date, type, duration, status and jump
 * data. equals and hashCode use the same seven fields and ignore releaseDate, type, duration and
 * status, so cards differing only in those are equal and hash alike. toString prints six fields
 * and leaves out coverPic as well.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map.homecard;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.Objects;

public class WeCarMovieCardBaseData extends WeCarBaseBean {
    /**
     * Kept as a String and compared as text, so "8.0" and "8" differ.
     */
    public String rating;
    public String extras;
    public String jumpId;
    public String jumpPath;
    public String coverPic;
    public String name;
    public int pagetype;
    public String releaseDate;
    public String type;
    public String duration;
    public String status;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarMovieCardBaseData)) return false;
        WeCarMovieCardBaseData that = (WeCarMovieCardBaseData) o;
        // A change to status or releaseDate alone does not make an updated card unequal to the old
        // one.
        return  pagetype == that.pagetype &&
                Objects.equals(jumpId, that.jumpId) &&
                Objects.equals(jumpPath, that.jumpPath) &&
                Objects.equals(coverPic, that.coverPic) &&
                Objects.equals(name, that.name) &&
                Objects.equals(rating, that.rating) &&
                Objects.equals(extras, that.extras);
    }

    @Override
    public int hashCode() {
        return Objects.hash(jumpId, jumpPath, pagetype, coverPic, name, rating, extras);
    }

    @Override
    public String toString() {
        return "WeCarMovieCardBaseData{" +
                ", jumpId='" + jumpId + '\'' +
                ", jumpPath='" + jumpPath + '\'' +
                ", pagetype=" + pagetype +
                ", name=" + name + "'" +
                ", rating=" + rating + "'" +
                ", extras='" + extras + '\'' +
                '}';
    }
}
