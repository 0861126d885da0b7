/*
 * Provides the player's single Room database, stored in the file "player-basic-db.db", which
 * exposes the song URL record DAO. The instance is built on the first getInstance call through a
 * holder class. When Room first creates the database file, a callback posts true to a LiveData
 * ready flag.
 */
package com.tencent.wecarflow.player.database;

import android.arch.lifecycle.MutableLiveData;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.wecarflow.utils.AppContextHolder;

public abstract class PlayerDatabase extends RoomDatabase {

    /**
     * It is set with postValue, so the Room callback can set it from a background thread.
     */
    private final MutableLiveData<Boolean> readyState = new MutableLiveData<>();

    public static PlayerDatabase getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public abstract SongUrlRecordDao songUrlRecordDao();

    // Creates the database lazily on first access.
    private static final class InstanceHolder {
        /**
         * The JVM runs the static block once, with thread safety, on first access to INSTANCE, so
         * concurrent first calls share one database.
         */
        private static final PlayerDatabase INSTANCE;

        static {
            AppContextHolder.ensureInit();
            INSTANCE = createDatabase(AppContextHolder.getContext());
        }
    }

    private static PlayerDatabase createDatabase(Context context) {
        RoomDatabase.Builder<PlayerDatabase> builder =
                Room.databaseBuilder(context, PlayerDatabase.class, "player-basic-db.db");
        builder.addCallback(new RoomDatabase.Callback() {
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                super.onCreate(db);
                // Room opens the database lazily, so this runs after build has returned and
                // INSTANCE is set. It fires only when the file is newly created, not on later
                // opens.
                getInstance().notifyReady();
            }
        });
        return builder.build();
    }

    private void notifyReady() {
        readyState.postValue(true);
    }
}
