package com.game.datarecovery.entity

/**
 * What every reply of the server carries: its code (HttpAssistUtil.SUCCESS on success) and msg.
 */
open class BaseBean {
    var code: Int = 0
    var msg: String? = null
}
