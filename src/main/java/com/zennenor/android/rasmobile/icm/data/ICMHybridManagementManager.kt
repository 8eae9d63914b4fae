/*
 * Keeps a process-wide map of string values under ServerCommand names, loaded from
 * ICM_HYBRID_MANAGEMENT.json and rewritten in full by saveToFile. The push-enable and
 * warning-sound entries hold JSON text that the list getters parse with Gson. Those getters return
 * an empty list when the value is missing or empty. putValue changes only memory, while the
 * push-enable and warning-sound setters also save the file.
 */
package com.zennenor.android.rasmobile.icm.data

import command.ServerCommand
import androidx.annotation.Keep
import com.zennenor.android.rasmobile.util.SiteRepository
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

object ICMHybridManagementManager {
    @Keep
    data class ICMHybridManagementData(var data: HashMap<String, String>)
    private var managementData = ICMHybridManagementData(hashMapOf())

    /**
     * Runs on first use of the object, so the saved file is read before any getter runs.
     */
    init { loadFromFile() }

    fun hasKey(key: String): Boolean { return managementData.data.containsKey(key) }
    fun getValue(key: String): String {
        val result = managementData.data[key]
        // A missing key and an empty value both give ""; hasKey tells them apart.
        if (result == null || result.isEmpty())
            return ""
        return result
    }
    /**
     * Changes only memory, so the value reaches the file only when a later save runs.
     */
    @Synchronized
    fun putValue(key: String, value: String) { managementData.data[key] = value }
    @Synchronized
    fun setPushEnableInfo(info: String) {
        managementData.data[ServerCommand.PUSH_ENABLE_INFO.toString()] = info
        saveToFile()
    }
    fun getPushEnableInfoList(): ArrayList<ICMHttpData.ICMPushEnableInfo> {
        val list = arrayListOf<ICMHttpData.ICMPushEnableInfo>()

        val pushEnable = getValue(ServerCommand.PUSH_ENABLE_INFO.toString())
        if (pushEnable.isNotEmpty()) {
            // Malformed JSON text makes Gson throw to the caller, and nothing here catches it.
            return GsonBuilder().disableHtmlEscaping().serializeNulls().create().fromJson(pushEnable, PushEnableInfoListType().type)
        }
        return list
    }

    /**
     * The TypeToken subclass keeps the ArrayList element type, which erasure would otherwise hide
     * from Gson.
     */
    class PushEnableInfoListType: TypeToken<ArrayList<ICMHttpData.ICMPushEnableInfo>>()

    @Synchronized
    fun setWarningSoundInfo(info: String) {
        managementData.data[ServerCommand.WARNING_SOUND_INFO.toString()] = info
        saveToFile()
    }
    fun getWarningSoundInfoList(): ArrayList<ICMHttpData.ICMSoundInfo> {
        val list = arrayListOf<ICMHttpData.ICMSoundInfo>()
        val warningSound = getValue(ServerCommand.WARNING_SOUND_INFO.toString())
        if (warningSound.isNotEmpty()) return GsonBuilder().disableHtmlEscaping().serializeNulls().create().fromJson(warningSound, WarningSoundInfoListType().type)
        return list
    }
    fun getWarningSoundInfo(): String = getValue(ServerCommand.WARNING_SOUND_INFO.toString())
    class WarningSoundInfoListType: TypeToken<ArrayList<ICMHttpData.ICMSoundInfo>>()

    @Synchronized
    fun loadFromFile() {
        val fileName = "ICM_HYBRID_MANAGEMENT.json"
        val dataJson: String = SiteRepository.readTextFile(fileName)
        // Empty text leaves the current map in place; otherwise the whole data object is replaced.
        if (dataJson.isEmpty()) return
        managementData = GsonBuilder().disableHtmlEscaping().serializeNulls().create().fromJson(dataJson, ICMHybridManagementData::class.java)
    }

    // Page messages are handled on IO threads, so the map and the file are changed one at a time.
    @Synchronized
    fun saveToFile() {
        // 로컬에 관리 내용 저장
        val fileName = "ICM_HYBRID_MANAGEMENT.json"
        val dataJsonString = GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(managementData)
        SiteRepository.writeTextFile(fileName, dataJsonString, true)
    }
}
