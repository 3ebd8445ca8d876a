/*
 * Body of the login and punchcard calls: account and password.
 */
package com.game.datarecovery.entity

class LoginReq {
    var account: String? = null
    var password: String? = null
}
