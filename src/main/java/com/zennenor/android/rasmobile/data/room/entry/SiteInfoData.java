package com.zennenor.android.rasmobile.data.room.entry;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A stored site (device): the fields of RpStruct.DeviceInfo the app keeps, field by field.
 * deviceType is the DeviceType number; 900 marks a site hidden from the widget and delete lists.
 */
@Entity(tableName = "site_info")
public class SiteInfoData {
    @PrimaryKey(autoGenerate = true)
    public int primaryKey;
    private String name = "";
    public String deviceName = "";
    public String productName = "";
    public int deviceType;
    public String address = "";
    private boolean fenDevice;
    public String macAddress = "";
    public String userId = "";
    public String password = "";
    public boolean passwordSHAEncrypted;
    public String fenAddress = "";
    public int fenPort;
    public int watchPort;
    public int searchPort;
    public int adminPort;
    public int audioPort;
    public int cameraCount;
    public int searchVersion;
    public boolean isSupportUnityPort;
    public boolean isSupportSearch;
    public boolean isSupportPush;
    public boolean isSupportSyraRa;
    public boolean isSupportTFA;
    public String adminServiceGUID = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The site is reached through the FEN server (address type FEN). */
    public boolean isFenDevice() {
        return fenDevice;
    }

    public void setFenDevice(boolean fenDevice) {
        this.fenDevice = fenDevice;
    }
}
