package com.zennenor.android.rasmobile.util

import android.content.Context
import com.zennenor.android.icm.R
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Texts of disconnect reasons and dates, and the date-time of a push.
 */
object ErrorMessages {
    fun getDisconnectReasonMessage(context: Context, reason: RpType.DisconnectReason): String =
        context.getString(
            when (reason) {
                RpType.DisconnectReason.DISCONNECT_REASON_LOGOUT -> R.string.RS_DISCONNECT_LOGOUT
                RpType.DisconnectReason.DISCONNECT_REASON_CONNECTION_FAILED -> R.string.RS_DISCONNECT_CONNECTION_FAILED
                RpType.DisconnectReason.DISCONNECT_REASON_AUTHENTICATION_FAILED -> R.string.RS_DISCONNECT_AUTHENTICATION_FAILED
                RpType.DisconnectReason.DISCONNECT_REASON_NOT_SUPPORTED -> R.string.RS_DISCONNECT_NOT_SUPPORTED
                RpType.DisconnectReason.DISCONNECT_REASON_iNEX_PUSH_ALREADY_ON -> R.string.RS_DISCONNECT_PUSH_ALREADY_ON
                RpType.DisconnectReason.DISCONNECT_REASON_iNEX_PUSH_ALREADY_OFF -> R.string.RS_DISCONNECT_PUSH_ALREADY_OFF
                else -> R.string.RS_DISCONNECTED
            }
        )

    /**
     * The date-time of a push text such as "2026-12-01 10:11:12" (any separators): its numbers in
     * order are year, month, day, hour, minute, second; missing ones are 0.
     */
    fun parseDateTime(text: String): RpStruct.DateTime {
        val n = Regex("\\d+").findAll(text).map { it.value.toInt() }.toList() + List(6) { 0 }
        return RpStruct.DateTime.newBuilder()
            .setYear(n[0]).setMonth(n[1]).setDay(n[2])
            .setHour(n[3]).setMinute(n[4]).setSecond(n[5])
            .build()
    }

    /** Day label: 2026-12-01. */
    fun formatDate(date: RpStruct.Date): String =
        String.format(Locale.US, "%04d-%02d-%02d", date.year, date.month, date.day)

    /** Calendar title: 2026-12. */
    fun formatMonth(date: RpStruct.Date): String =
        String.format(Locale.US, "%04d-%02d", date.year, date.month)

    /** An action-ack event time (epoch ms) in local time: 2026-12-01 10:11:12. */
    fun formatEventTime(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(time))
}
