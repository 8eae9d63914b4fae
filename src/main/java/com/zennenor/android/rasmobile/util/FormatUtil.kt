package com.zennenor.android.rasmobile.util

import android.content.Context
import com.zennenor.android.icm.R
import com.zennenor.android.redx.rp.RpStruct
import java.util.Locale

/** Texts of the screen's cells. */
object FormatUtil {
    /** 2026-12-01 10:11:12 */
    fun formatTime(time: RpStruct.DateTime): String = String.format(
        Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
        time.year, time.month, time.day, time.hour, time.minute, time.second
    )

    /** 10:11:12, for cells smaller than 2x2. */
    fun formatCompactTime(time: RpStruct.DateTime): String =
        String.format(Locale.US, "%02d:%02d:%02d", time.hour, time.minute, time.second)

    /** Default name of the camera at a 0-based index: CAM 1, CAM 2 ... */
    fun getCameraName(context: Context, index: Int): String =
        context.getString(R.string.RS_CAMERA_NAME, index + 1)
}
