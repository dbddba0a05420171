/*
 * Fills a given container with one grey placeholder label in place of a feed ad, so screens can
 * reserve and fill an ad slot.
 */
package com.albevex.blmh.ad

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

/**
 * Stand-in for the ad network's feed ad, which can't be had here: it puts one plain placeholder
 * view marked 广告 in the container.
 */
object AdUtil {
    fun requestFeedsAd(activity: Activity, container: ViewGroup?) {
        // A null container means there is nowhere to put the ad, so the call does nothing.
        container ?: return
        // Clearing first keeps repeated calls from stacking several placeholders.
        container.removeAllViews()
        container.addView(TextView(activity).apply {
            text = "广告"
            gravity = Gravity.CENTER
            setBackgroundColor(Color.LTGRAY)
            // minHeight is in pixels, so the placeholder's height in dp varies with screen
            // density.
            minHeight = 200
        })
    }
}
