package com.game.datarecovery.util

/** A photo found by the scan; title is its file path. */
class MyLiveList(val title: String)
