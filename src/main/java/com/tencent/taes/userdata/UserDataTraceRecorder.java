/*
 * Stores user-data traces in a greenDAO SQLite database and exports them to a text file.
 * openDatabase must run first: it creates a Handler on the TaskManager logic looper and posts the
 * database open there. recordTrace and exportToFile post their work to the same handler, so all
 * database access runs on that one thread, in posting order. Inserts prune the oldest rows once
 * the row count reaches mMaxCount.
 */
package com.tencent.taes.userdata;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.tencent.taes.Log;
import com.tencent.taes.userdata.dao.DaoMaster;
import com.tencent.taes.userdata.dao.DaoSession;
import com.tencent.taes.userdata.dao.UserDataTrace;
import com.tencent.taes.userdata.dao.UserDataTraceDao;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.FileUtils;
import com.tencent.taes.util.task.TaskManager;

import java.io.File;
import java.util.List;

import org.greenrobot.greendao.query.LazyList;

/**
 * 用户数据记录的核心类，把数据模型存进数据库
 */
public class UserDataTraceRecorder {
    private DaoSession mDaoSession;
    private Handler mHandler;
    /**
     * Row limit; at or above it, recordTrace deletes the oldest mMaxCount / 5 rows before
     * inserting.
     */
    private int mMaxCount = 5000;

    private List loadAllTraces() {
        return mDaoSession.loadAll(UserDataTrace.class);
    }

    private int countTraces() {
        // A lazy list gives the row count without loading every row, and it is closed right away
        // to release its cursor. When no list comes back the method returns -1, which stays below
        // any non-negative limit.
        LazyList<UserDataTrace> list =  mDaoSession.getUserDataTraceDao().queryBuilder().listLazy();
        if (list != null) {
            int count = list.size();
            list.close();
            return count;
        } else {
            return -1;
        }
    }

    public void openDatabase() {
        // Each call replaces mHandler, and recordTrace and exportToFile use it directly, so this
        // must run before either of them.
        mHandler = new Handler(TaskManager.getInstance().getLogicLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The open runs as a task on the logic looper, and mDaoSession stays null until
                // that task has run.
                DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ContextHolder.getContext(), "user_data_trace.db");
                SQLiteDatabase db = helper.getWritableDatabase();
                DaoMaster daoMaster = new DaoMaster(db);
                mDaoSession = daoMaster.newSession();
            }
        });
    }

    public void recordTrace(final String packName, final String operateType, final String dataType, final String dataItem, final String transportTarget, final String intentDes) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                UserDataTrace userDataTrace = new UserDataTrace();
                userDataTrace.setPackName(packName);
                // The time is taken when the task runs, not when recordTrace was called, and
                // pruning orders rows by it.
                userDataTrace.setTime(System.currentTimeMillis());
                userDataTrace.setDataType(dataType);
                userDataTrace.setDataItem(dataItem);
                userDataTrace.setOperateType(operateType);
                userDataTrace.setIntentDes(intentDes);
                userDataTrace.setTransportTarget(transportTarget);

                Log.d("UserDataTraceRecord", "traceUserData userDataTrace:" + userDataTrace);
                // openDatabase only posts the open as a later task, so the second check still
                // finds the session null and this trace is not inserted.
                if (mDaoSession == null) {
                    openDatabase();
                }
                if (mDaoSession == null) {
                    return;
                }
                try {
                    // When the table holds mMaxCount rows, a fifth of that count is deleted first;
                    // with 5000 rows, 1000 are removed. The sort is ascending by time, so the
                    // oldest rows are the ones deleted.
                    if (countTraces() >= mMaxCount) {
                        List<UserDataTrace> list = mDaoSession.getUserDataTraceDao().queryBuilder().orderAsc(UserDataTraceDao.Properties.Time).limit(mMaxCount / 5).list();
                        mDaoSession.getUserDataTraceDao().deleteInTx(list);
                    }
                    mDaoSession.insert(userDataTrace);
                } catch (Exception e) {
                    Log.e("UserDataTraceRecord", "traceUserData error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Applies to later inserts; for example, a value of 100 makes an insert delete the oldest 20
     * rows once 100 are stored.
     */
    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public void exportToFile() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file user_data_trace.txt in the app's external files subdirectory
                    // userDataTrace is deleted and recreated, so each export replaces the previous
                    // one.
                    File dir = new File(ContextHolder.getContext().getExternalFilesDir("userDataTrace"), "user_data_trace.txt");
                    FileUtils.deleteFile(dir);
                    dir.createNewFile();
                    // Appends one toString line per stored trace, in the order loadAll returns
                    // them; if the session is not open yet, the resulting exception is caught and
                    // printed below.
                    for (UserDataTrace userDataTrace : (List<UserDataTrace>)loadAllTraces()) {
                        FileUtils.writeFile(dir.getAbsolutePath(), userDataTrace.toString() + "\n", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
