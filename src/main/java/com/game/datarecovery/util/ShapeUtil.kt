package com.game.datarecovery.util

import android.content.Context
import android.content.SharedPreferences

import com.game.datarecovery.entity.LoginRep
import com.google.gson.Gson

/**
 * The app's local store: the logged-in user and the recovery settings.
 */
object ShapeUtil {
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("datarecovery", Context.MODE_PRIVATE)

    fun getUser(context: Context): LoginRep? =
        prefs(context).getString("user", null)?.let { Gson().fromJson(it, LoginRep::class.java) }

    fun setUser(context: Context, user: LoginRep) =
        prefs(context).edit().putString("user", Gson().toJson(user)).apply()

    /** the smallest photo the scans list, in KB */
    fun getSizelimit(context: Context) = prefs(context).getInt("sizelimit", 0)

    fun setSizelimit(context: Context, sizelimit: Int) =
        prefs(context).edit().putInt("sizelimit", sizelimit).apply()

    fun getFace(context: Context) = prefs(context).getBoolean("face", false)

    fun setFace(context: Context, face: Boolean) = prefs(context).edit().putBoolean("face", face).apply()

    /** whether the home screen counts the photos on storage */
    fun getScan(context: Context) = prefs(context).getBoolean("start_scan", false)

    fun setScan(context: Context, scan: Boolean) =
        prefs(context).edit().putBoolean("start_scan", scan).apply()
}
