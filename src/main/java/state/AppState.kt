/*
 * Process-wide fields with no storage of their own: they start empty and are lost when the process
 * ends. Only the account name is read from Storage.
 */
package state

import bean.AppConfig
import com.qb.camera.module.home.model.bean.UserEntity
import storage.Storage
import java.security.MessageDigest

/** What the running app knows of its user, its consent and its config. */
object AppState {
    var privacyAgreed = false
    var email: String? = null
    var customerService: String? = null
    var userInfo: AppConfig.Attribute? = null
    var currentUser: UserEntity? = null
    var sellPrice: String? = null
    var settings: Map<String, String> = emptyMap()

    /** No user has been loaded yet. */
    val isGuest: Boolean
        get() = currentUser == null

    /**
     * Hex of the MD5 digest, two lowercase digits per byte, so the result is always 32 characters
     * long.
     */
    fun hashId(id: String): String =
        MessageDigest.getInstance("MD5").digest(id.toByteArray()).joinToString("") { "%02x".format(it) }

    /** The account the purchase screen's account dialog confirmed. */
    fun isAccountVerified(name: String): Boolean =
        name.isNotEmpty() && name == Storage.mmkv?.decodeString("LOGIN_USERNAME")

    fun fillUser(user: UserEntity): UserEntity =
        user.also { it.userName = Storage.mmkv?.decodeString("LOGIN_USERNAME") }
}
