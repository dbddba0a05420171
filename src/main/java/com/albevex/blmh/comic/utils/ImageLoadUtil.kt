/*
 * Wraps Glide so every cover in the app loads with the same icon fallback.
 */
package com.albevex.blmh.comic.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.albevex.blmh.R

object ImageLoadUtil {
    /** Loads [url] into [iv], showing the app icon while it loads and when it fails. */
    fun showImgWithDefault(iv: ImageView, url: String) {
        // A Drawable, not the resource id: Glide resolves ids through AppCompat, which the app doesn't ship.
        val icon = iv.context.getDrawable(R.mipmap.ic_app)
        // Loading into a view cancels that view's earlier Glide request, so recycled rows do not
        // show stale covers.
        Glide.with(iv).load(url).placeholder(icon).error(icon).into(iv)
    }
}
