/*
 * Keeps received push notifications in a Room database and reads them back, newest first, for one
 * site or for all sites. Each static helper first calls dao(Context), which opens one shared
 * database under a class lock and reopens it when the application context changes, and then runs
 * one DAO query. savePush writes the new row id back into the object, so ids follow arrival order.
 * Unlike the other two databases, this one is built without allowMainThreadQueries, so Room
 * rejects the blocking calls on the main thread. The LiveData query is not blocking.
 */
package com.zennenor.android.rasmobile.data.room;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zennenor.android.rasmobile.data.room.entry.PushNotificationData;

import java.util.List;

/**
 * The received pushes. A site key of -1 means every site; lists are newest first.
 */
@Database(entities = {PushNotificationData.class}, version = 1, exportSchema = false)
public abstract class PushNotificationDataBase extends RoomDatabase {

    @Dao
    public interface PushDao {
        /**
         * The int site key arrives as decimal text, so with -1 the first test is true for every
         * row. For example, getPushList(ctx, 3) binds "3" and keeps only rows whose siteKey is
         * "3".
         */
        @Query("SELECT * FROM push_notification WHERE :siteKey = '-1' OR siteKey = :siteKey ORDER BY id DESC")
        List<PushNotificationData> list(String siteKey);

        /**
         * Uses the same filter as list, but Room re-runs it and emits a new list whenever the
         * table changes.
         */
        @Query("SELECT * FROM push_notification WHERE :siteKey = '-1' OR siteKey = :siteKey ORDER BY id DESC")
        LiveData<List<PushNotificationData>> liveList(String siteKey);

        /**
         * Several rows can share one push key, so the descending id with LIMIT 1 picks the latest
         * arrival.
         */
        @Query("SELECT * FROM push_notification WHERE pushKey = :pushKey ORDER BY id DESC LIMIT 1")
        PushNotificationData get(String pushKey);

        @Insert
        long insert(PushNotificationData push);
    }

    private static PushNotificationDataBase db;
    // A new application (each Robolectric test makes one) opens its own database.
    private static Context owner;

    public abstract PushDao dao();

    private static PushDao dao(Context context) {
        // The lock makes the check and the build one step, so two threads cannot each build an
        // instance. The context test compares references, not equality.
        synchronized (PushNotificationDataBase.class) {
            if (db == null || owner != context.getApplicationContext()) {
                owner = context.getApplicationContext();
                db = Room.databaseBuilder(owner, PushNotificationDataBase.class, "push_notification.db").build();
            }
            return db.dao();
        }
    }

    /** Stores a received push. */
    public static void savePush(Context context, PushNotificationData push) {
        // Room returns the new rowid as a long. Storing it here means the caller's object carries
        // the key of the row just written.
        push.id = (int) dao(context).insert(push);
    }

    public static List<PushNotificationData> getPushList(Context context, int siteKey) {
        return dao(context).list(String.valueOf(siteKey));
    }

    public static LiveData<List<PushNotificationData>> getPushListLiveData(Context context, int siteKey) {
        return dao(context).liveList(String.valueOf(siteKey));
    }

    /** The newest push with this push key, or null. */
    public static PushNotificationData getPushNotification(Context context, String pushKey) {
        return dao(context).get(pushKey);
    }
}
