/*
 * Gives empty failure callbacks, so a subclass only has to implement onAdd and onRemove of the
 * favorite listener.
 */
package com.tencent.wecarflow.favorite;

/**
 * 方便快速实现的收藏Adapter
 */
public abstract class FavoriteListenerAdapter implements FavoriteManager.FavoriteListener {

    @Override
    public void onAddFailure(String songId) {

    }

    @Override
    public void onRemoveFailure(String songId) {

    }
}
