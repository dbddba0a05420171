/*
 * Converts dp to pixels: 12 dp on a density-2 screen gives 24 px.
 */
package com.albevex.blmh.comic.utils

import android.content.Context

object DisplayUtils {
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
