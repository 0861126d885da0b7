/*
 * Defines reads and writes on play_item_record. There, an is_current flag of 1 marks the current
 * row, and last_position is updated per item_id.
 */
package com.tencent.wecarflow.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.tencent.wecarflow.database.entity.ItemRecord;

import java.util.List;

@Dao
public abstract class PlayItemRecordDao {

    /**
     * With REPLACE, an incoming row that conflicts on a unique key replaces the stored row; one
     * row id is returned per input record.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract Long[] insertAll(List<ItemRecord> itemRecordList);

    @Query("SELECT * FROM play_item_record")
    public abstract List<ItemRecord> getAll();

    /**
     * Returns null when no row has is_current = 1.
     */
    @Query("SELECT * FROM play_item_record WHERE is_current = 1")
    public abstract ItemRecord getCurrent();

    @Query("SELECT COUNT(*) FROM play_item_record")
    public abstract int count();

    @Query("UPDATE play_item_record SET is_current = :isCurrent WHERE item_id = :id")
    public abstract int setCurrentById(String id, boolean isCurrent);

    @Query("UPDATE play_item_record SET is_current = 0")
    public abstract int clearCurrent();

    @Transaction
    public void setCurrentItem(String id) {
        clearCurrent();
        setCurrentById(id, true);
    }

    @Query("UPDATE play_item_record SET last_position = :position WHERE item_id = :id")
    public abstract void updatePositionById(String id, long position);

    @Query("DELETE FROM play_item_record")
    public abstract int deleteAll();
}
