/*
 * Every cell gets the same total side inset, spacing*(spanCount-1)/spanCount, split by column.
 * With 3 columns and 30px, the columns get left/right 0/20, 10/10 and 20/0, so every gap between
 * neighbours is 30.
 */
package com.qb.camera.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even gaps between the cells of a grid, none on its outer edges. */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        // Only rows after the first get a top gap.
        if (position >= spanCount) outRect.top = spacing
    }
}
