/*
 * Retrofit declarations of the server's endpoints, each path relative to the base URL that
 * createRetrofit sets; an instance comes from createRetrofit().create(Apis::class.java).
 * homeSumInfo, login and register carry no token, while checkPunchCard, punchcard and
 * recoveryPhoto send the stored login token as a header. Every reply type extends BaseBean, so
 * createHttp can check its code.
 */
package com.game.datarecovery.http

import com.game.datarecovery.entity.BaseBean
import com.game.datarecovery.entity.HomeInfoRep
import com.game.datarecovery.entity.LoginRep
import com.game.datarecovery.entity.LoginReq

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface Apis {
    @get:GET("homeSumInfo")
    val homeSumInfo: Call<HomeInfoRep>

    @POST("login")
    fun Login(@Body req: LoginReq): Call<LoginRep>

    /** account, username, password */
    @POST("register")
    fun register(@Body map: Map<String, String>): Call<BaseBean>

    /** account, date (yyyy-MM-dd) */
    @POST("checkPunchCard")
    fun checkPunchCard(@Header("token") token: String, @Body map: Map<String, String>): Call<BaseBean>

    @POST("punchcard")
    fun punchcard(@Header("token") token: String, @Body req: LoginReq): Call<BaseBean>

    /** account, info */
    @POST("recoveryPhoto")
    fun recoveryPhoto(@Header("token") token: String, @Body map: Map<String, String>): Call<BaseBean>
}
