package com.zennenor.android.rasmobile.data.room;

import android.content.Context;

import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.Update;

import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData;

import java.util.List;

/**
 * The stored sites. Callers reach it through the static functions; some run on the main thread
 * (SyraRaController), so the database allows main-thread queries.
 */
@Database(entities = {SiteInfoData.class}, version = 1, exportSchema = false)
public abstract class SiteInfoDataBase extends RoomDatabase {

    @Dao
    public interface SiteInfoDao {
        @Query("SELECT * FROM site_info WHERE primaryKey = :primaryKey")
        SiteInfoData get(int primaryKey);

        @Query("SELECT * FROM site_info ORDER BY primaryKey")
        List<SiteInfoData> getAll();

        @Query("SELECT COUNT(*) FROM site_info WHERE name = :name")
        int countByName(String name);

        @Query("SELECT COUNT(*) FROM site_info")
        int count();

        @Insert
        long insert(SiteInfoData site);

        @Update
        void update(SiteInfoData site);

        @Delete
        void delete(List<SiteInfoData> sites);
    }

    private static SiteInfoDataBase db;
    // A new application (each Robolectric test makes one) opens its own database.
    private static Context owner;

    public abstract SiteInfoDao dao();

    private static SiteInfoDao dao(Context context) {
        synchronized (SiteInfoDataBase.class) {
            if (db == null || owner != context.getApplicationContext()) {
                owner = context.getApplicationContext();
                db = Room.databaseBuilder(owner, SiteInfoDataBase.class, "site_info.db")
                        .allowMainThreadQueries()
                        .build();
            }
            return db.dao();
        }
    }

    /** The site with this primary key, or null. */
    public static SiteInfoData getSiteInfo(Context context, int primaryKey) {
        return dao(context).get(primaryKey);
    }

    public static List<SiteInfoData> getSiteList(Context context) {
        return dao(context).getAll();
    }

    /** True when a site of exactly this name is stored. */
    public static boolean hasSite(Context context, String name) {
        return dao(context).countByName(name) > 0;
    }

    public static int getSiteCount(Context context) {
        return dao(context).count();
    }

    /** Stores a new site; its primaryKey is set to the new row's key. */
    public static void saveSite(Context context, SiteInfoData site) {
        site.primaryKey = (int) dao(context).insert(site);
    }

    public static void updateSiteInfo(Context context, SiteInfoData site) {
        dao(context).update(site);
    }

    public static void deleteSiteList(Context context, List<SiteInfoData> sites) {
        dao(context).delete(sites);
    }
}
