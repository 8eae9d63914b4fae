package com.zennenor.android.rasmobile.data.room;

import android.content.Context;

import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zennenor.android.rasmobile.data.room.entry.VAConfigData;

import java.util.List;

/**
 * The cameras' video-analytics configs. The live screen reads them on the main thread.
 */
@Database(entities = {VAConfigData.class}, version = 1, exportSchema = false)
public abstract class VAConfigDataBase extends RoomDatabase {

    @Dao
    public interface VAConfigDao {
        @Query("SELECT * FROM va_config WHERE configId = :configId AND cameraConfigId = :cameraConfigId LIMIT 1")
        VAConfigData get(int configId, int cameraConfigId);

        @Query("SELECT * FROM va_config WHERE configId = :configId ORDER BY id")
        List<VAConfigData> listForChannel(int configId);

        @Insert
        void insert(VAConfigData config);
    }

    private static VAConfigDataBase db;
    // A new application (each Robolectric test makes one) opens its own database.
    private static Context owner;

    public abstract VAConfigDao dao();

    /** The database's DAO (configs are stored with its insert). */
    public static VAConfigDao dao(Context context) {
        synchronized (VAConfigDataBase.class) {
            if (db == null || owner != context.getApplicationContext()) {
                owner = context.getApplicationContext();
                db = Room.databaseBuilder(owner, VAConfigDataBase.class, "va_config.db")
                        .allowMainThreadQueries()
                        .build();
            }
            return db.dao();
        }
    }

    /** The config of one camera, or null when none is stored. */
    public static VAConfigData getConfig(Context context, int configId, int cameraConfigId) {
        return dao(context).get(configId, cameraConfigId);
    }

    /** Every camera config of a channel's config id. */
    public static List<VAConfigData> getConfigsForChannel(Context context, int configId) {
        return dao(context).listForChannel(configId);
    }
}
