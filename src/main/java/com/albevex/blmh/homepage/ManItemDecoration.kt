/*
 * getItemOffsets splits each gap between neighbouring cells by column and adds a top gap to every
 * row after the first.
 */
package com.albevex.blmh.homepage

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of [spacing] px between the cells of a grid, the column count taken from the
 * RecyclerView's GridLayoutManager. The other home grids' decorations reuse it.
 */
open class ManItemDecoration(
    private val recyclerView: RecyclerView,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Read from the constructor's RecyclerView, not from parent. Without a GridLayoutManager
        // the grid counts as one column.
        val spanCount = (recyclerView.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // Each cell gives up the same total width, so the columns stay equally wide.
        outRect.left = column * spacing / spanCount
        // Example: with 3 columns and spacing 12, the left/right offsets are 0/8 for column 0, 4/4
        // for column 1 and 8/0 for column 2. Each cell gives up 8, and each gap between neighbours
        // adds up to 12.
        outRect.right = spacing - (column + 1) * spacing / spanCount
        // Positions below spanCount form the first row, which gets no top gap.
        if (position >= spanCount) outRect.top = spacing
    }
}
