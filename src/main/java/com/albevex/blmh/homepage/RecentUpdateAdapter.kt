/*
 * Lists recently updated books: each row inflates item_recent_update, and RecentViewHolder shows a
 * RecentUpdateItem's book title and cover. The item's chapter, update-time and view texts are
 * displayed exactly as given. submitList edits the constructor's list in place, and a tap passes
 * only the item's book to onItemClick.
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
 * 首页最近更新列表适配器
 */
class RecentUpdateAdapter(
    private val items: MutableList<RecentUpdateItem>,
    private val onItemClick: (BookItemBean) -> Unit,
) : RecyclerView.Adapter<RecentUpdateAdapter.RecentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recent_update, parent, false)
        return RecentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecentViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        holder.itemView.setOnClickListener {
            // Only item.book reaches the callback; the chapter and time texts are not passed on.
            onItemClick(item.book)
        }
    }

    override fun getItemCount(): Int = items.size

    class RecentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvChapter: TextView = itemView.findViewById(R.id.tvChapter)
        private val tvUpdateTime: TextView = itemView.findViewById(R.id.tvUpdateTime)
        private val tvViewCount: TextView = itemView.findViewById(R.id.tvViewCount)

        fun bind(item: RecentUpdateItem) {
            // Falls back to title when name is blank; if both are blank, the title view stays
            // blank.
            tvTitle.text = item.book.name.ifBlank { item.book.title }
            tvChapter.text = item.chapterTitle
            tvUpdateTime.text = item.updateDesc
            tvViewCount.text = item.viewDesc

            if (item.book.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, item.book.coverUrl)
            } else {
                ivCover.setImageResource(R.mipmap.ic_app)
            }
        }
    }

    fun submitList(newItems: List<RecentUpdateItem>) {
        // Replaces the contents of the constructor's list, then redraws every row.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
