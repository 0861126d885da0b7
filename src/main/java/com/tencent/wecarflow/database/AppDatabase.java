/*
 * Defines the app's Room database over the play item and album record tables at schema version 8,
 * plus the migrations that bring older files up to it. Each single-step migration adds columns
 * with ALTER TABLE, and each multi-step one runs the single steps in ascending order, so every
 * registered path ends with the same added columns. buildDatabase registers all of them, and
 * getInstance hands out one lazily built instance whose creation callback posts to the initialized
 * LiveData.
 */
package com.tencent.wecarflow.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tencent.wecarflow.database.dao.AlbumRecordDao;
import com.tencent.wecarflow.database.dao.PlayItemRecordDao;
import com.tencent.wecarflow.database.entity.AlbumRecord;
import com.tencent.wecarflow.database.entity.ItemRecord;
import com.tencent.wecarflow.utils.AppContextHolder;

/**
 * The version here must equal the version given to the open helper delegate in the concrete
 * subclass and the highest target of the migrations below; Room will not open an older file whose
 * upgrade to this version has no registered path.
 */
@Database(
        entities = {
                ItemRecord.class,
                AlbumRecord.class
        },
        version = 8
)
public abstract class AppDatabase extends RoomDatabase {

    // Single-step migrations that add nullable TEXT columns need no default, and existing rows
    // read NULL in the new column.
    static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE play_item_record ADD COLUMN  source_info TEXT ");
            database.execSQL("ALTER TABLE play_album_record ADD COLUMN  source_info TEXT ");
        }
    };

    static Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE play_item_record ADD COLUMN  list_type TEXT ");
        }
    };

    // Composite migrations reuse the single steps instead of repeating their SQL. Order matters
    // because ALTER TABLE ADD COLUMN fails if the column already exists, so running a step twice
    // breaks the upgrade, and skipping a step leaves the schema short.
    static Migration MIGRATION_1_3 = new Migration(1, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_1_2.migrate(database);
            MIGRATION_2_3.migrate(database);
        }
    };

    static Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE play_album_record ADD COLUMN  item_id TEXT ");
        }
    };

    // Example from version 1: source_info is added to both tables and list_type to items, then
    // item_id to albums.
    static Migration MIGRATION_1_4 = new Migration(1, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_1_3.migrate(database);
            MIGRATION_3_4.migrate(database);
        }
    };

    static Migration MIGRATION_2_4 = new Migration(2, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_2_3.migrate(database);
            MIGRATION_3_4.migrate(database);
        }
    };

    static Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE play_album_record ADD COLUMN  player_type TEXT ");
        }
    };

    static Migration MIGRATION_1_5 = new Migration(1, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_1_4.migrate(database);
            MIGRATION_4_5.migrate(database);
        }
    };

    static Migration MIGRATION_2_5 = new Migration(2, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_2_4.migrate(database);
            MIGRATION_4_5.migrate(database);
        }
    };

    static Migration MIGRATION_3_5 = new Migration(3, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_3_4.migrate(database);
            MIGRATION_4_5.migrate(database);
        }
    };

    static Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite rejects ADD COLUMN ... NOT NULL without a non-null default, so both flags
            // carry DEFAULT 0, which every existing album row takes.
            database.execSQL("ALTER TABLE play_album_record ADD COLUMN  favor_status INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE play_album_record ADD COLUMN  forbid_favor INTEGER NOT NULL DEFAULT 0");
        }
    };

    static Migration MIGRATION_4_6 = new Migration(4, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_4_5.migrate(database);
            MIGRATION_5_6.migrate(database);
        }
    };

    static Migration MIGRATION_3_6 = new Migration(3, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_3_5.migrate(database);
            MIGRATION_5_6.migrate(database);
        }
    };

    static Migration MIGRATION_2_6 = new Migration(2, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_2_5.migrate(database);
            MIGRATION_5_6.migrate(database);
        }
    };

    static Migration MIGRATION_1_6 = new Migration(1, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_1_5.migrate(database);
            MIGRATION_5_6.migrate(database);
        }
    };

    // Only play_item_record changes at this step, and extra_info is nullable, so no default is
    // needed.
    static Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE play_item_record ADD COLUMN  extra_info TEXT ");
        }
    };

    static Migration MIGRATION_5_7 = new Migration(5, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_5_6.migrate(database);
            MIGRATION_6_7.migrate(database);
        }
    };

    static Migration MIGRATION_4_7 = new Migration(4, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_4_6.migrate(database);
            MIGRATION_6_7.migrate(database);
        }
    };

    static Migration MIGRATION_3_7 = new Migration(3, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_3_6.migrate(database);
            MIGRATION_6_7.migrate(database);
        }
    };

    static Migration MIGRATION_2_7 = new Migration(2, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_2_6.migrate(database);
            MIGRATION_6_7.migrate(database);
        }
    };

    static Migration MIGRATION_1_7 = new Migration(1, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_1_6.migrate(database);
            MIGRATION_6_7.migrate(database);
        }
    };

    static Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Same default rule as the favor flags: ui_type is NOT NULL, so existing album rows
            // get 0.
            database.execSQL("ALTER TABLE play_album_record ADD COLUMN ui_type INTEGER  NOT NULL DEFAULT 0");
        }
    };

    static Migration MIGRATION_6_8 = new Migration(6, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_6_7.migrate(database);
            MIGRATION_7_8.migrate(database);
        }
    };

    static Migration MIGRATION_5_8 = new Migration(5, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_5_7.migrate(database);
            MIGRATION_7_8.migrate(database);
        }
    };

    static Migration MIGRATION_4_8 = new Migration(4, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_4_7.migrate(database);
            MIGRATION_7_8.migrate(database);
        }
    };

    static Migration MIGRATION_3_8 = new Migration(3, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_3_7.migrate(database);
            MIGRATION_7_8.migrate(database);
        }
    };

    static Migration MIGRATION_2_8 = new Migration(2, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_2_7.migrate(database);
            MIGRATION_7_8.migrate(database);
        }
    };

    // Full path from version 1: play_item_record gains source_info, list_type and extra_info, and
    // play_album_record gains source_info, item_id, player_type, favor_status, forbid_favor and
    // ui_type, all of which appear in the column lists the schema check expects.
    static Migration MIGRATION_1_8 = new Migration(1, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            MIGRATION_1_7.migrate(database);
            MIGRATION_7_8.migrate(database);
        }
    };

    // Builds the database in the file flow-basic-db.db with every start-and-end pair from 1 to 8
    // registered, so Room can upgrade a stored version of 1 to 7 to version 8 using a direct or
    // composite entry.
    private static AppDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context, AppDatabase.class, "flow-basic-db.db")
                .addCallback(new RoomDatabase.Callback() {
                    // Runs only when the database file is first created, not on upgrade or on an
                    // ordinary open. It reaches the singleton through getInstance(), which works
                    // only if nothing opens the database while buildDatabase is still running
                    // inside the holder's static initializer.
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        super.onCreate(db);
                        AppDatabase.getInstance().notifyInitialized();
                    }
                })
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_1_3, MIGRATION_2_3)
                .addMigrations(MIGRATION_1_4, MIGRATION_2_4, MIGRATION_3_4)
                .addMigrations(MIGRATION_1_5, MIGRATION_2_5, MIGRATION_3_5, MIGRATION_4_5)
                .addMigrations(MIGRATION_1_6, MIGRATION_2_6, MIGRATION_3_6, MIGRATION_4_6, MIGRATION_5_6)
                .addMigrations(MIGRATION_1_7, MIGRATION_2_7, MIGRATION_3_7, MIGRATION_4_7, MIGRATION_5_7, MIGRATION_6_7)
                .addMigrations(MIGRATION_1_8, MIGRATION_2_8, MIGRATION_3_8, MIGRATION_4_8, MIGRATION_5_8, MIGRATION_6_8, MIGRATION_7_8)
                .build();
    }

    // Implemented by the concrete subclass, which creates each DAO once and then reuses it.
    public abstract AlbumRecordDao getAlbumRecordDao();

    public abstract PlayItemRecordDao getPlayItemDao();


    // Initialization-on-demand holder: the JVM runs this static block once, on the first
    // getInstance() call, and its class-initialization locking makes concurrent first callers wait
    // for the same instance. If buildDatabase throws, the first call gets
    // ExceptionInInitializerError and later calls get NoClassDefFoundError.
    private static final class DatabaseHolder {
        private static final AppDatabase instance;

        static {
            // Runs before getContext() is read, because the builder below takes that context for
            // the database file.
            AppContextHolder.ensureInit();
            instance = buildDatabase(AppContextHolder.getContext());
        }
    }

    public static AppDatabase getInstance() {
        return DatabaseHolder.instance;
    }


    // Set to true only through notifyInitialized, which is reached only from the creation
    // callback, so it holds no value on launches that open an existing file.
    private final MutableLiveData<Boolean> initialized = new MutableLiveData<>();

    // postValue hands the update to the main thread, so it may be called from the worker thread
    // that opens the database.
    private void notifyInitialized() {
        initialized.postValue(true);
    }
}
