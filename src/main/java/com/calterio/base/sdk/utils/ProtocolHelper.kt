/*
 * Tracks the privacy and protocol consent state. It keeps two in-memory volatile flags and several
 * values persisted in one preferences file. The persisted accepted protocol version starts at -1
 * when none is stored. needShowPermissionDialog(context) compares that version with the latest
 * privacy version to decide whether to prompt. The in-memory flags then decide isAgreeProtocol().
 * Most accessors are synchronized on this object, so their reads and writes are serialized.
 */
package com.calterio.base.sdk.utils

import android.content.Context
import android.content.SharedPreferences
import com.calterio.core.io.sharedpreferences.SPUtil

/**
 * 隐私和协议更新
 */
object ProtocolHelper {
    /**
     * This is the preferences file name shared by every persisted value here. Some writes go
     * through SPUtil and others through a direct editor.
     */
    private const val PROTOCOL_SHOW_INFO_NAME = "protocol_show_info_name"
    private const val KEY_PRIVACY_VERSION = "privacy_version"
    private const val BE_IN_APP_BASIC_MODEL = "be_in_app_basic_model"
    private const val OLD_PROTOCOL_VERSION = "old_protocol_version"
    private const val PROTOCOL_IS_AGREE = "protocol_is_agree"

    /**
     * Held only in memory and reset to false on each process start; nothing here persists it.
     */
    @Volatile
    var hasClickAgreeProtocol: Boolean = false

    @Volatile
    var needShowPermissionDialog: Boolean = false

    /**
     * The setter form that StartActivity and PrivacyActivity call; the JVM names keep them apart
     * from the properties' own setters.
     */
    @JvmName("updateNeedShowPermissionDialog")
    fun setNeedShowPermissionDialog(value: Boolean) {
        needShowPermissionDialog = value
    }

    @JvmName("updateHasClickAgreeProtocol")
    fun setHasClickAgreeProtocol(value: Boolean) {
        hasClickAgreeProtocol = value
    }

    /**
     * Opens the named preferences file in private mode on each call; no editor is cached.
     */
    private fun getEditor(context: Context, name: String): SharedPreferences.Editor? {
        return getSharedPreferences(context, name).edit()
    }

    @JvmStatic
    @Synchronized
    fun getPrivacyNewVersion(context: Context): Int {
        return SPUtil.getInt(context, PROTOCOL_SHOW_INFO_NAME, KEY_PRIVACY_VERSION, 0)
    }

    @JvmStatic
    @Synchronized
    fun getProtocolVersion(context: Context): Int {
        // A default of -1 marks "no version recorded yet", which needShowPermissionDialog treats
        // as a first launch.
        return SPUtil.getInt(context, PROTOCOL_SHOW_INFO_NAME, OLD_PROTOCOL_VERSION, -1)
    }

    private fun getSharedPreferences(context: Context, name: String): SharedPreferences {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * 无需弹窗或已点击同意时视为已同意协议
     */
    @JvmStatic
    @Synchronized
    fun isAgreeProtocol(): Boolean {
        // When no dialog is needed this is true whatever the click flag holds; otherwise it is
        // true only after the click flag is set.
        return !needShowPermissionDialog || hasClickAgreeProtocol
    }

    @JvmStatic
    @Synchronized
    fun isBeInBasicModel(context: Context): Boolean {
        return SPUtil.getBoolean(context, PROTOCOL_SHOW_INFO_NAME, BE_IN_APP_BASIC_MODEL, false)
    }

    @JvmStatic
    @Synchronized
    fun isProtocolAgree(context: Context): Boolean {
        return SPUtil.getBoolean(context, PROTOCOL_SHOW_INFO_NAME, PROTOCOL_IS_AGREE, false)
    }

    @JvmStatic
    @Synchronized
    fun saveBeInBasicModel(context: Context, value: Boolean) {
        // commit writes synchronously and its boolean result is ignored.
        getEditor(context, PROTOCOL_SHOW_INFO_NAME)?.putBoolean(BE_IN_APP_BASIC_MODEL, value)?.commit()
    }

    @JvmStatic
    @Synchronized
    fun saveProtocolAgree(context: Context, value: Boolean) {
        SPUtil.putBoolean(context, PROTOCOL_SHOW_INFO_NAME, PROTOCOL_IS_AGREE, value)
    }

    @JvmStatic
    @Synchronized
    fun setPrivacyNewVersion(context: Context, version: Int) {
        getEditor(context, PROTOCOL_SHOW_INFO_NAME)?.putInt(KEY_PRIVACY_VERSION, version)?.commit()
    }

    @JvmStatic
    @Synchronized
    fun updateProtocolVersion(context: Context, version: Int) {
        getEditor(context, PROTOCOL_SHOW_INFO_NAME)?.putInt(OLD_PROTOCOL_VERSION, version)?.commit()
    }

    /**
     * 首次启动或隐私版本更新后弹出协议弹窗
     */
    @Synchronized
    fun needShowPermissionDialog(context: Context): Boolean {
        val oldVersion = getProtocolVersion(context)
        val privacyVersion = getPrivacyNewVersion(context)
        return oldVersion == -1 || privacyVersion > oldVersion
    }
}
