/*
 * Converts album data between the in-memory BaseAlbumBean, the AlbumRecord database entity and
 * search results. The two entity methods copy the same ten fields in opposite directions, with the
 * bean's album name stored in the record's albumInfo. All the factory methods end in
 * buildAlbumBean, which fills in defaults for missing values.
 */
package com.tencent.wecarflow.utils;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.bean.AlbumSearchBean;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.database.entity.AlbumRecord;

public class AlbumBeanConverter {
    public static AlbumRecord toAlbumEntity(BaseAlbumBean bean) {
        AlbumRecord entity = new AlbumRecord();
        entity.setAlbumId(bean.getAlbumId());
        entity.setAlbumInfo(bean.getAlbumName());
        entity.setAlbumFrom(bean.getAlbumFrom());
        entity.setAlbumImage(bean.getAlbumImage());
        entity.setAlbumType(bean.getAlbumType());
        entity.setSourceInfo(bean.getSourceInfo());
        entity.setPlayerType(bean.getAlbumPlayerType());
        entity.setFavorStatus(bean.getFavor());
        entity.setForbidFavor(bean.getForbidFavor());
        entity.setUiType(bean.getUiType());
        return entity;
    }

    public static BaseAlbumBean fromAlbumEntity(AlbumRecord record) {
        BaseAlbumBean bean = new BaseAlbumBean();
        bean.setAlbumId(record.getAlbumId());
        bean.setAlbumType(record.getAlbumType());
        bean.setAlbumImage(record.getAlbumImage());
        bean.setAlbumName(record.getAlbumInfo());
        bean.setAlbumFrom(record.getAlbumFrom());
        bean.setSourceInfo(record.getSourceInfo());
        bean.setAlbumPlayerType(record.getPlayerType());
        bean.setFavor(record.getFavorStatus());
        bean.setForbidFavor(record.getForbidFavor());
        bean.setUiType(record.getUiType());
        return bean;
    }

    /**
     * The total comes from the caller, not from the search bean, and the search cover becomes the
     * album image.
     */
    public static BaseAlbumBean fromSearchBean(AlbumSearchBean searchBean, String from, int total, String playType) {
        BaseAlbumBean albumBean = createAlbumBeanSimple(searchBean.getAlbumId(), searchBean.getAlbumName(),
                searchBean.getAlbumFrom(), searchBean.getAlbumCover(), from, playType);
        albumBean.setTotal(total);
        return albumBean;
    }

    public static BaseAlbumBean createAlbumBean(String albumId, String from, String albumName, String playType) {
        // Parameter order differs here: from comes before albumName, unlike in
        // createAlbumBeanSimple. The album origin and image are left null.
        return createAlbumBeanSimple(albumId, albumName, null, null, from, playType);
    }

    public static BaseAlbumBean createAlbumBeanSimple(@NonNull String albumId, String albumName,
                                                      String albumFrom, String albumImage,
                                                      @NonNull String from, String playType) {
        // Defaults are a total of 0 and head and tail offsets of -1.
        return buildAlbumBean(albumId, albumName, albumFrom, albumImage,
                from, 0, -1, -1, playType);
    }

    public static BaseAlbumBean buildAlbumBean(@NonNull String albumId, String albumName,
                                               String albumFrom, String albumImage,
                                               @NonNull String from, int total, int headIndex, int tailIndex,
                                               String playType) {
        BaseAlbumBean albumBean = new BaseAlbumBean();
        albumBean.setAlbumId(albumId);
        // A null name becomes an empty string; the other nullable fields are stored as given.
        if (albumName == null) {
            albumName = "";
        }
        albumBean.setAlbumName(albumName);
        // The from argument is stored as the album type, and playType as sourceInfo.
        albumBean.setAlbumType(from);
        albumBean.setAlbumFrom(albumFrom);
        albumBean.setAlbumImage(albumImage);
        albumBean.setTotal(total);
        albumBean.setSourceInfo(playType);
        albumBean.setCurrentHeadOffset(headIndex);
        albumBean.setCurrentTailOffset(tailIndex);
        return albumBean;
    }
}
