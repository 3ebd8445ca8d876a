/*
 * Reply to homeSumInfo: code and msg plus a block of counts and one describing the newest app
 * version.
 */
package com.game.datarecovery.entity

class HomeInfoRep : BaseBean() {
    var data: Data? = null
    var version: Version? = null

    class Data {
        var registernum: Int = 0
        var usesum: Int = 0
    }

    class Version {
        var version: Double? = null
        var text: String? = null
        var downurl: String? = null
        var updatetype: Int? = null
    }
}
