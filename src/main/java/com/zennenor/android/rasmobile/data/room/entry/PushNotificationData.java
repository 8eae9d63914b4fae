package com.zennenor.android.rasmobile.data.room.entry;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A received push. Every value is kept as the push carries it (text); the ICM page gets it as
 * ICMHttpData.ICMPushResultData. Gson reads and writes it by these field names (the row id is left out).
 */
@Entity(tableName = "push_notification")
public class PushNotificationData {
    /** Order of arrival: the newest push has the highest id. */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public transient int id;
    public String siteKey = "-1";
    public String siteName = "";
    public String type = "0";
    public String channel = "0";
    public String dateTime = "";
    public String subChannel = "0";
    public String data = "";
    public String time = "";
    public String associatedChannels = "";
    public String level = "0";
    public String userType = "0";
    public String additionalData = "";
    public String localTime = "";
    public String localMsec = "";
    public String convertString = "";
    public String recognitionDateTime = "";
    public String plateNumber = "";
    public String serviceKey = "";
    public String eventKey = "";
    public String eventString = "";
    public boolean isiNEX;
    public String pushKey = "";
    /** MessageType value: NORMAL or ACTION_ACK. */
    public int messageType;

    public enum MessageType {
        NORMAL(0),
        ACTION_ACK(1);

        public final int value;

        MessageType(int value) {
            this.value = value;
        }
    }
}
