/*
 * Reads and writes TtsData rows through the OrmLite DAO obtained from the DatabaseHelper
 * singleton. Each method catches SQLException and prints it, so a database failure reaches callers
 * as a null result, an empty list or a silent no-op rather than an exception. Rows are looked up
 * by generated id, by taskid, by user, and by the inChose and inUse flags combined with the user.
 */
package com.tencent.wecar.tts.client.ttslist.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.tencent.wecar.tts.client.ttslist.beans.DatabaseHelper;
import com.tencent.wecar.tts.client.ttslist.beans.TtsData;
import com.tencent.wecar.tts.larklite.utils.ContextHolder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TtsRecordDao {

    private static final String TAG = "TtsRecordDao";
    private Dao<TtsData, Integer> dao;

    /**
     * If getDao throws, the error is printed and dao stays null for the life of this object.
     */
    public TtsRecordDao() {
        try {
            dao = DatabaseHelper.getInstance(ContextHolder.getContext()).getDao(TtsData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(TtsData data) {
        try {
            dao.delete(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row whose user column equals userId; the deleted-row count that delete()
     * returns is dropped.
     */
    public void deleteByUser(String userId) {
        try {
            DeleteBuilder<TtsData, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(TtsData.COLUMNNAME_USER, userId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * The lookup is by taskid. dao.update matches on the generated id, so data takes the id of the
     * row found by taskid before that row is updated.
     */
    public void insertOrUpdate(TtsData data) {
        try {
            Log.d(TAG, "insertOrUpdate==" + data.toString());
            QueryBuilder<TtsData, Integer> queryBuilder = dao.queryBuilder();
            Where<TtsData, Integer> where = queryBuilder.where();
            where.eq(TtsData.COLUMNNAME_TASKID, data.getTaskid());
            List<TtsData> list = queryBuilder.query();
            // When several rows share the taskid, only the first returned row's id is copied, so
            // only that row is overwritten.
            if (list.size() > 0) {
                data.setId(list.get(0).getId());
                dao.update(data);
            } else {
                dao.create(data);
            }

        } catch (SQLException e) {
            Log.e("SQLException", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no row has this id and when the query throws.
     */
    public TtsData queryById(int id) {
        TtsData data = null;
        try {
            data = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns the first row matching both conditions. With no match, get(0) throws
     * IndexOutOfBoundsException, which the broad catch logs, so the method returns null; for
     * example a userId with no rows gives null, not an exception.
     */
    public TtsData queryByInChose(boolean inChose, String userId) {
        TtsData data = null;
        try {
            QueryBuilder<TtsData, Integer> queryBuilder = dao.queryBuilder();
            Where<TtsData, Integer> where = queryBuilder.where();
            where.eq(TtsData.COLUMNNAME_INCHOSE, inChose);
            where.and().eq(TtsData.COLUMNNAME_USER, userId);
            data = queryBuilder.query().get(0);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + ",queryByInChose ,TtsData =" + data);
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Collects every row matching both the inUse flag and the user; the list is empty on no match
     * or on error.
     */
    public ArrayList<TtsData> queryByInUse(boolean inUse, String userId) {
        ArrayList<TtsData> data = new ArrayList<>();
        try {
            QueryBuilder<TtsData, Integer> queryBuilder = dao.queryBuilder();
            Where<TtsData, Integer> where = queryBuilder.where();
            where.eq(TtsData.COLUMNNAME_INUSE, inUse);
            where.and().eq(TtsData.COLUMNNAME_USER, userId);
            data.addAll(queryBuilder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns all rows for the user in query order, or an empty list on error.
     */
    public ArrayList<TtsData> queryByUserId(String userId) {
        ArrayList<TtsData> data = new ArrayList<>();
        try {
            QueryBuilder<TtsData, Integer> queryBuilder = dao.queryBuilder();
            Where<TtsData, Integer> where = queryBuilder.where();
            where.eq(TtsData.COLUMNNAME_USER, userId);
            data.addAll(queryBuilder.query());
            Log.d(TAG, "queryByUserId ,TtsData List size =" + data.size());
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return data;
    }

    public ArrayList<TtsData> selectAll() {
        ArrayList<TtsData> data = new ArrayList<>();
        try {
            data.addAll(dao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Updates the row whose id equals data's id; unlike insertOrUpdate it does no taskid lookup,
     * so data must already carry its row id.
     */
    public void update(TtsData data) {
        try {
            dao.update(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
