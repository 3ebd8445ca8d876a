/*
 * Reply to login: a token for later calls and the account's details, including its photo counts.
 */
package com.game.datarecovery.entity

class LoginRep : BaseBean() {
    var token: String? = null
    var data: Data? = null

    class Data {
        var account: String? = null
        var password: String? = null
        var username: String? = null
        var photonum: Int = 0
        var already_photonum: Int = 0
    }
}
