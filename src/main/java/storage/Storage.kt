/*
 * Both types use the same SharedPreferences file, named storage, fetched through App.instance on
 * every access. KeyValueStore reads it, and Storage writes it through put. Writes use apply, so
 * they are visible in memory at once and reach disk later.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import com.google.gson.Gson
import com.qb.camera.App
import com.qb.camera.module.home.model.bean.UserEntity
import com.qb.report.DeviceConfigure

/** The app's key-value store, kept in SharedPreferences. */
class KeyValueStore(private val prefs: SharedPreferences) {
    /** The stored privacy status: 0 until a choice is recorded. */
    fun protocolStatus(): Int = prefs.getInt("PROTOCOL_STATUS_FLAG", 0)

    fun decodeBool(key: String): Boolean = prefs.getBoolean(key, false)

    /**
     * Returns null when the key is absent.
     */
    fun decodeString(key: String): String? = prefs.getString(key, null)

    /** Stores the current user. */
    fun saveUser(user: UserEntity?) {
        // A null user is written as the JSON text null.
        prefs.edit().putString("USER_INFO", Gson().toJson(user)).apply()
    }
}

object Storage {
    /**
     * A getter, so App.instance must be set before any call.
     */
    private val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences("storage", Context.MODE_PRIVATE)

    val mmkv: KeyValueStore?
        get() = KeyValueStore(prefs)

    fun put(key: String, value: Any) {
        val editor = prefs.edit()
        // Booleans and Ints keep their type; anything else is stored as its toString, so a Long or
        // a Float can only be read back as a string.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun showToast(text: String) {
        Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(text: String) {
        Toast.makeText(App.instance, text, Toast.LENGTH_LONG).show()
    }

    /**
     * Returns an empty string rather than null when no id is stored, which DeviceConfigure.get
     * takes as the sign to create one.
     */
    fun getDeviceId(): String = prefs.getString("DEVICE_ID", "") ?: ""

    fun getSmId(): String = prefs.getString("SM_ID", "") ?: ""

    fun getRsmId(): String = prefs.getString("RSM_ID", "") ?: ""

    fun getAndroidId(): String = DeviceConfigure.getAndroidID(App.instance)
}
