package com.zennenor.android.rasmobile.data.room.entry;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The video-analytics config of one camera: configId groups a channel's configs,
 * cameraConfigId picks the camera's one.
 */
@Entity(tableName = "va_config")
public class VAConfigData {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int configId;
    public int cameraConfigId;
    public String title = "";
    public boolean heatmap_has;
    public boolean heatmap_on;
    public boolean peoplecount_has;
    public boolean peoplecount_on;
}
