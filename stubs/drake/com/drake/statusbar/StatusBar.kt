// Stand-in for drake's StatusBar library, which the registry does not serve: only the call the app makes.
package com.drake.statusbar

import android.app.Activity
import android.graphics.Color
import android.view.View

/** Makes the status bar transparent; [darkMode] asks for dark status bar icons. */
@Suppress("DEPRECATION")
fun Activity.immersive(darkMode: Boolean = false) {
    window.statusBarColor = Color.TRANSPARENT
    window.decorView.systemUiVisibility = if (darkMode) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
}
