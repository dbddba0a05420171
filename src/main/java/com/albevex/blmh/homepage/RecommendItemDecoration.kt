package com.albevex.blmh.homepage

import androidx.recyclerview.widget.RecyclerView
import com.albevex.blmh.comic.utils.DisplayUtils

/** The recommend grid's gaps: 12dp, as the male and female grids have. */
class RecommendItemDecoration(recyclerView: RecyclerView) :
    ManItemDecoration(recyclerView, DisplayUtils.dp2px(recyclerView.context, 12f).toInt())
