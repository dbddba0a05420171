/*
 * Shows reading-history entries as cover-and-title rows and passes a tapped entry to onItemClick.
 * The adapter keeps the caller's MutableList itself, and submitList replaces that list's contents
 * in place, so caller and adapter read the same entries.
 */
package com.albevex.blmh.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.albevex.blmh.R
import com.albevex.blmh.comic.bean.ReadingHistoryItem
import com.albevex.blmh.comic.utils.ImageLoadUtil

/**
 * 我的收藏 - 历史阅读
 */
class HistoryBookAdapter(
    private val items: MutableList<ReadingHistoryItem>,
    private val onItemClick: (ReadingHistoryItem) -> Unit
) : RecyclerView.Adapter<HistoryBookAdapter.HistoryViewHolder>() {
    
    /**
     * Every row is redrawn after the swap, since no difference between the old and new lists is
     * worked out.
     */
    fun submitList(list: List<ReadingHistoryItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }
    
    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.ivFavCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvFavTitle)
        
        fun bind(item: ReadingHistoryItem) {
            tvTitle.text = item.bookName
            
            // 加载封面图
            if (item.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, item.coverUrl)
            } else {
                // Setting the app icon explicitly keeps a recycled row from showing another
                // entry's cover.
                ivCover.setImageResource(R.mipmap.ic_app)
            }
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_favorite_book, parent, false)
        return HistoryViewHolder(view)
    }
    
    override fun getItemCount(): Int = items.size
    
    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // Rebinding the listener each time ties a recycled row to the entry now at its position.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }
}
