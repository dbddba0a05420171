/*
 * Shows books as grid cells, one per list entry, and passes a tapped cell's book to the caller's
 * callback. Each holder inflates item_update_grid once. Each bind fills the cover, title and
 * subtitle. The isWeekSection flag, fixed at construction, picks between the weekly style without
 * a badge and the today style with one.
 */
package com.albevex.blmh.homepage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.blmh.R
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.comic.utils.ImageLoadUtil

/**
 * 更新漫画网格列表 Adapter
 */
class UpdateGridAdapter(
    private val books: List<BookItemBean>,
    private val isWeekSection: Boolean = false,
    private val onItemClick: (BookItemBean) -> Unit
) : RecyclerView.Adapter<UpdateGridAdapter.GridViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_update_grid, parent, false)
        return GridViewHolder(view)
    }

    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        val book = books[position]
        holder.bind(book, isWeekSection)
        // The listener is set again on every bind, so a recycled view reports the book now at its
        // position, not an earlier one.
        holder.itemView.setOnClickListener { onItemClick(book) }
    }

    override fun getItemCount() = books.size

    class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvSubtitle: TextView = itemView.findViewById(R.id.tvSubtitle)
        private val tvBadge: TextView = itemView.findViewById(R.id.tvBadge)

        fun bind(book: BookItemBean, isWeekSection: Boolean) {
            // A name that is empty or only whitespace falls back to title.
            tvTitle.text = book.name.ifBlank { book.title }

            // 加载封面图
            if (book.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, book.coverUrl)
            } else {
                // With no cover URL the app icon is shown, which also replaces any image left from
                // a recycled cell.
                ivCover.setImageResource(R.mipmap.ic_app)
            }

            if (isWeekSection) {
                // 本周：不显示 badge，显示 "X天前 · 第XX话"
                tvBadge.visibility = View.GONE
                // mod keeps the result in 0 to 4 even for a negative hash, so daysAgo runs from 2
                // to 6 and stays the same for one id; a hash of -7 gives 3, so 5.
                val daysAgo = book.id.hashCode().mod(5) + 2
                tvSubtitle.text = "${daysAgo}天前 · 第${book.viewCount}话"
            } else {
                // 今日更新：显示"新"角标
                tvBadge.visibility = View.VISIBLE
                tvBadge.text = "新"
                tvSubtitle.text = "今日更新 · 第${book.viewCount}话"
            }
        }
    }
}
