/*
 * Converts between playable media beans and ItemRecord database rows. toRecord copies the shared
 * fields, flattens the extras Bundle to JSON through bundleToJson, and picks the container id.
 * toMediaBean goes the other way: it chooses a concrete bean class from the item type string and
 * restores only the news tag from the stored extras. The list methods map each element, and the
 * read direction drops rows whose type is not recognised.
 */
package com.tencent.wecarflow.album;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.NewsMediaBean;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.bean.SelfBuiltMediaAudioBean;
import com.tencent.wecarflow.database.entity.ItemRecord;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaBeanConverter {
    public ItemRecord toRecord(BaseMediaBean bean) {
        ItemRecord entity = new ItemRecord();
        entity.setItemId(bean.getItemId());
        entity.setItemAuthor(bean.getItemAuthor());
        entity.setItemImageUrl(bean.getItemImageUrl());
        entity.setItemType(bean.getItemType());
        entity.setItemTitle(bean.getItemTitle());
        entity.setItemContent(bean.getItemContent());
        entity.setLastPosition(bean.getLastPosition());
        entity.setSourceInfo(bean.getSourceInfo());
        entity.setExtraInfo(bundleToJson(bean.getExtras()));
        // Songs take their container id from the album currently held in PlayAlbumManager's
        // LiveData, not from the bean itself. If no album is set, the container id stays unset.
        if (bean instanceof BaseSongItemBean) {
            // Songs are stored under the album that is currently playing
            BaseAlbumBean albumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
            if (albumBean != null) {
                entity.setContainerId(albumBean.getAlbumId());
            }
        } else {
            entity.setContainerId(bean.getItemContainerId());
        }
        entity.setListType(bean.getType());
        return entity;
    }

    /**
     * beans must not be null, since its size sizes the result. The output keeps the input order
     * and has one record per bean.
     */
    public List<ItemRecord> toRecords(List<? extends BaseMediaBean> beans) {
        List<ItemRecord> entities = new ArrayList<>(beans.size());
        for (BaseMediaBean bean : beans) {
            entities.add(toRecord(bean));
        }
        return entities;
    }

    /**
     * A null Bundle gives null, not an empty JSON object. A key whose value JSONObject.put rejects
     * is skipped after a stack trace, so the JSON can hold fewer keys than the Bundle. For
     * example, a Bundle with tag set to sports becomes {"tag":"sports"}.
     */
    public String bundleToJson(Bundle b) {
        if (null == b) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        for (String key : b.keySet()) {
            try {
                jsonObject.put(key, b.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    public List<BaseMediaBean> toMediaBeans(List<ItemRecord> entities) {
        // Null or empty input returns the shared immutable empty list, so callers must not add to
        // the result.
        if (entities == null || entities.isEmpty()) {
            return Collections.emptyList();
        }

        List<BaseMediaBean> beans = new ArrayList<>(entities.size());
        for (ItemRecord entity : entities) {
            BaseMediaBean bean = toMediaBean(entity);
            // Rows that toMediaBean cannot map are dropped. For example, three rows where one has
            // type video give a list of two beans.
            if (bean != null) {
                beans.add(bean);
            }
        }
        return beans;
    }

    public BaseMediaBean toMediaBean(ItemRecord entity) {
        BaseMediaBean bean = null;
        // Matching uses equals, so it is case-sensitive. A null type falls through to the unknown
        // branch and returns null.
        String type = entity.getItemType();
        if ("music".equals(type)) {
            bean = new BaseSongItemBean();
        } else if ("news".equals(type)) {
            bean = new NewsMediaBean();
            String extraInfoStr = entity.getExtraInfo();
            if (!TextUtils.isEmpty(extraInfoStr)) {
                try {
                    // Only the news tag is read back from the extras, and all other stored extras
                    // are lost. Malformed JSON is logged, and the bean is still built without a
                    // tag.
                    JSONObject jsonObject = new JSONObject(extraInfoStr);
                    if (jsonObject.has("tag")) {
                        ((NewsMediaBean) bean).setTag(jsonObject.getString("tag"));
                    }
                } catch (JSONException e) {
                    LogUtils.info("MediaBeanConverter", "get JSONException, e:" + e);
                }
            }
        } else if ("book".equals(type)) {
            bean = new BaseBookItemBean();
        } else if ("radio".equals(type)) {
            bean = new RadioMediaBean();
        } else if ("broadcast".equals(type)) {
            bean = new BroadcastMediaBean();
        } else if ("greeting".equals(type) || "other".equals(type)
                || "advertisement".equals(type) || "transition".equals(type)) {
            bean = new SelfBuiltMediaAudioBean();
        } else {
            LogUtils.info("MediaBeanConverter", "entityToBean unknown type");
            return null;
        }

        bean.setItemContainerId(entity.getContainerId());
        bean.setItemAuthor(entity.getItemAuthor());
        bean.setItemTitle(entity.getItemTitle());
        bean.setItemContent(entity.getItemContent());
        bean.setItemImageUrl(entity.getItemImageUrl());
        bean.setItemType(entity.getItemType());
        bean.setItemId(entity.getItemId());
        bean.setSourceInfo(entity.getSourceInfo());
        bean.setLastPosition(entity.getLastPosition());
        bean.setType(entity.getListType());
        return bean;
    }
}
