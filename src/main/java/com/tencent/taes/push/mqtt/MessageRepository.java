/*
 * Keeps received push messages in the local GreenDao database push_msg.db and removes expired or
 * surplus rows. initGreenDao must run first. Until it succeeds the session is null, and every
 * operation returns early, with queryByDomain returning null. The clean-up methods hand the rows
 * they are about to delete to a Callback, so the caller can report them. clearAll first removes
 * rows whose expiry has passed, then trims the table to 100 rows, oldest first.
 */
package com.tencent.taes.push.mqtt;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tencent.taes.push.GreenDaoUpgradeHelper;
import com.tencent.taes.push.PushLogger;
import com.tencent.taes.push.mqtt.bean.CloudMessage2;
import com.tencent.taes.push.mqtt.bean.MqttMsgBeanDao;
import com.tencent.taes.push.mqtt.bean.MqttMsgBeanDaoMaster;
import com.tencent.taes.push.mqtt.bean.MqttMsgDaoSession;

import java.util.List;

import org.greenrobot.greendao.database.Database;

public class MessageRepository {
    private static final String TAG = "MessageRepository";
    /**
     * Null until initGreenDao succeeds, and stays null if it throws.
     */
    private MqttMsgDaoSession daoSession;
    private Context context;

    public interface Callback {

        void onResult(List<CloudMessage2> list);

    }

    public MessageRepository(Context context) {
        this.context = context;
    }

    /**
     * Logs a warning on each null access, so every caller checks the result before using it.
     */
    public MqttMsgDaoSession getDaoSession() {
        if (daoSession == null) {
            PushLogger.warn(TAG, "getDaoSession(), return null!");
        }
        return daoSession;
    }

    /**
     * Opens or upgrades the database, turns off write-ahead logging on the underlying SQLite
     * handle, and opens one session. Any exception is logged and leaves daoSession as it was.
     */
    public void initGreenDao() {
        PushLogger.debug(TAG, "#initGreenDao");

        try {
            GreenDaoUpgradeHelper helper = new GreenDaoUpgradeHelper(context,
                    "push_msg.db");
            Database database = helper.getWritableDb();
            ((SQLiteDatabase)database.getRawDatabase()).disableWriteAheadLogging();
            MqttMsgBeanDaoMaster mqttMsgBeanDaoMaster = new MqttMsgBeanDaoMaster(database);
            daoSession = mqttMsgBeanDaoMaster.newSession();
        } catch (Exception e){
            PushLogger.errorWithThrowable(TAG, "initGreenDao()", e);
        }
    }

    @WorkerThread
    public void insert(CloudMessage2 msgBean) {
        PushLogger.debug(TAG, "#insert");
        if (getDaoSession() == null) {
            return;
        }

        // insertOrReplace overwrites a row with the same key rather than failing on a duplicate.
        getDaoSession().getMqttMsgBeanDao().insertOrReplace(msgBean);
    }

    @NonNull
    private String dumpMessages(List<CloudMessage2> list) {
        StringBuilder builder = new StringBuilder();
        for (CloudMessage2 msgBean : list) {
            builder.append(msgBean.toString());
            builder.append("\n");
        }
        return builder.toString();
    }

    @WorkerThread
    public List<CloudMessage2> queryByDomain(String domain) {
        if (getDaoSession() == null) {
            return null;
        }

        // Returns the rows of one domain, oldest timestamp first, with the query bound to the
        // calling thread through forCurrentThread.
        return getDaoSession()
                .queryBuilder(CloudMessage2.class)
                .where(MqttMsgBeanDao.Properties.Domain.eq(domain))
                .orderAsc(MqttMsgBeanDao.Properties.Timestamp)
                .build()
                .forCurrentThread()
                .list();
    }

    @WorkerThread
    public void clearExcess(Callback callback) {
        if (getDaoSession() == null) {
            return;
        }

        long count = getDaoSession().getMqttMsgBeanDao().queryBuilder().count();
        // The table is capped at 100 rows. With 130 stored, excess is 30, and the 30 oldest by
        // timestamp are reported and then deleted. At 100 or fewer rows nothing happens.
        long excess = count - 100L;
        // 超出限制
        if (excess > 0) {
            int limit = (int) excess;
            PushLogger.debug(TAG,"limit " + limit);

            // 找最旧的
            List<CloudMessage2> list = getDaoSession().getMqttMsgBeanDao().queryBuilder()
                    .orderAsc(MqttMsgBeanDao.Properties.Timestamp)
                    .offset(0)
                    .limit(limit)
                    .build()
                    .list();
            // The callback sees the rows before they are deleted.
            if (callback != null) {
                PushLogger.debug(TAG,"超数的清除 " + dumpMessages(list));
                callback.onResult(list);
            }
            getDaoSession().getMqttMsgBeanDao().deleteInTx(list);
        }
    }

    @WorkerThread
    public void deleteData(List<CloudMessage2> list){
        PushLogger.debug(TAG,"#deleteData");
        if (getDaoSession() == null) {
            return;
        }

        getDaoSession().getMqttMsgBeanDao().deleteInTx(list);
    }

    public void clearOverTime(Callback callback) {
        if (getDaoSession() == null) {
            return;
        }

        // Expiretime is compared in seconds, and a row whose expiry equals the current second
        // counts as expired.
        List<CloudMessage2> list = getDaoSession().getMqttMsgBeanDao().queryBuilder()
                .where(MqttMsgBeanDao.Properties.Expiretime.le(System.currentTimeMillis() / 1000))
                .build()
                .list();
        // Unlike clearExcess, the callback runs even when nothing has expired, receiving an empty
        // list.
        if (callback != null) {
            PushLogger.debug(TAG,"clearOverTime " + dumpMessages(list));
            callback.onResult(list);
        }
        getDaoSession().getMqttMsgBeanDao().deleteInTx(list);
    }

    @WorkerThread
    public void clearAll(Callback callback1, Callback callback2) {
        // Expired rows go first, so the count in clearExcess no longer includes them and fewer
        // unexpired rows are trimmed.
        clearOverTime(callback1);
        clearExcess(callback2);
    }
}
