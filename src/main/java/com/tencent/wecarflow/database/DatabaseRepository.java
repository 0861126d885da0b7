/*
 * Singleton facade over the app database that forwards each call to the album or play-item DAO and
 * returns the DAO's result unchanged, logging some play-record operations. The instance is created
 * on the first getInstance() through a holder class and keeps the AppDatabase singleton, so all
 * callers share one database and its DAOs.
 */
package com.tencent.wecarflow.database;

import com.tencent.wecarflow.database.entity.AlbumRecord;
import com.tencent.wecarflow.database.entity.ItemRecord;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

/**
 * @description 封装DAO访问的仓库代理类
 */
public class DatabaseRepository {

    private final AppDatabase database;

    public static DatabaseRepository getInstance() {
        return RepositoryHolder.instance;
    }

    public void saveAlbumRecord(AlbumRecord record) {
        database.getAlbumRecordDao().insert(record);
    }

    public int clearAllPlayRecord() {
        LogUtils.info("DatabaseRepository", "clearAllPlayRecord");
        return database.getPlayItemDao().deleteAll();
    }

    public void clearAlbumRecords() {
        database.getAlbumRecordDao().deleteAll();
    }

    public AlbumRecord queryAlbumRecord(String albumId) {
        // Passes albumId to the DAO's findByType with no type argument, while
        // queryAlbumRecordByType below passes both the id and the type.
        return database.getAlbumRecordDao().findByType(albumId);
    }

    // 指定类型查询单个专辑记录
    public AlbumRecord queryAlbumRecordByType(String albumId, String type) {
        return database.getAlbumRecordDao().findByIdAndType(albumId, type);
    }

    public Long[] insertAllPlayRecord(List<ItemRecord> records) {
        LogUtils.info("DatabaseRepository", "insertAllPlayRecord");
        return database.getPlayItemDao().insertAll(records);
    }

    public List<ItemRecord> queryAllPlayRecords() {
        return database.getPlayItemDao().getAll();
    }

    public ItemRecord queryCurrentPlayRecord() {
        LogUtils.info("DatabaseRepository", "queryCurrent");
        return database.getPlayItemDao().getCurrent();
    }

    public int countPlayRecords() {
        return database.getPlayItemDao().count();
    }

    public void setCurrentPlayRecord(String mediaId) {
        LogUtils.info("DatabaseRepository", "updateAsCurrent");
        database.getPlayItemDao().setCurrentItem(mediaId);
    }

    public void updatePlayPosition(String mediaId, long position) {
        database.getPlayItemDao().updatePositionById(mediaId, position);
    }

    /**
     * Holder class whose static field is set when the class is first used; the JVM does this once,
     * even when the first calls are concurrent.
     */
    public static final class RepositoryHolder {
        private final static DatabaseRepository instance = new DatabaseRepository();
    }

    private DatabaseRepository() {
        database = AppDatabase.getInstance();
    }
}
