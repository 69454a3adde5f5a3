package com.qb.camera.module.home.model.bean

/** The signed-in install as the backend knows it; userName is the account the user confirmed. */
class UserEntity(
    val currentTimeMillis: String? = null,
    val isPermanent: Boolean = false,
    val isExpired: Boolean = true,
    var userName: String? = null,
)
