/*
 * A backend user; a new one starts with zero DMs and minutes.
 */
package com.quarora.ytbooster.data.models

data class User(var username: String, var dms: Int = 0, var minutesWatched: Int = 0)
