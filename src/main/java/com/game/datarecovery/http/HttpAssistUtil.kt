/*
 * Builds the Retrofit client and runs calls in the background, turning each outcome into a toast
 * and one call to an HttpCallBack. createRetrofit reads the base URL each time it is called and
 * posts every callback to the main looper, so createHttp's toasts and callbacks run on the main
 * thread and may touch views. Callers hand a Call from Apis to createHttp with a context for the
 * toasts.
 */
package com.game.datarecovery.http

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.game.datarecovery.entity.BaseBean
import com.game.datarecovery.util.ToastUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HttpAssistUtil {
    companion object {
        /**
         * Code that marks a reply as successful; any other code counts as an error even when the
         * HTTP status was 200.
         */
        const val SUCCESS = 200

        /** The server's address is the system property datarecovery.server. */
        fun createRetrofit(): Retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("datarecovery.server", "http://localhost:8080/"))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()

        /**
         * Success gets a reply whose code is SUCCESS, and with flag its msg is shown too; any other
         * reply shows its msg and calls Error, as does a failed connection.
         */
        @JvmOverloads
        fun <T : BaseBean> createHttp(
            call: Call<T>, context: Context, callBack: HttpCallBack, flag: Boolean = false
        ) {
            call.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    val body = response.body()
                    // An HTTP error status or an empty body leaves body null, and the error branch
                    // then shows the HTTP status message instead of msg.
                    if (body != null && body.code == SUCCESS) {
                        if (flag) {
                            ToastUtil.MakeToast(context, body.msg, Toast.LENGTH_SHORT, ToastUtil.ToastEnum.INFO)
                        }
                        callBack.Success(body)
                    } else {
                        ToastUtil.MakeToast(
                            context, body?.msg ?: response.message(), Toast.LENGTH_SHORT,
                            ToastUtil.ToastEnum.ERROR
                        )
                        callBack.Error()
                    }
                }

                // A failed connection or a reply that could not be read lands here.
                override fun onFailure(call: Call<T>, t: Throwable) {
                    ToastUtil.MakeToast(context, "网络连接失败", Toast.LENGTH_SHORT, ToastUtil.ToastEnum.ERROR)
                    callBack.Error()
                }
            })
        }
    }
}
