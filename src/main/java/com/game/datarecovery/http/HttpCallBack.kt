/*
 * What createHttp reports: Success with the reply, otherwise Error.
 */
package com.game.datarecovery.http

import com.game.datarecovery.entity.BaseBean

interface HttpCallBack {
    fun Success(result: BaseBean)

    fun Error()
}
