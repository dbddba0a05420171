/*
 * Shows books as rows, one per list entry, and passes a tapped row's book to the caller's
 * callback. Each bind fills the title, chapter label, description, cover and badge from the book.
 * Fixed text or the app icon fills in when those fields are empty.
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
 * 更新漫画列表 Adapter
 */
class UpdateListAdapter(
    private val books: List<BookItemBean>,
    private val onItemClick: (BookItemBean) -> Unit
) : RecyclerView.Adapter<UpdateListAdapter.ListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_update_list, parent, false)
        return ListViewHolder(view)
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val book = books[position]
        holder.bind(book)
        // Set on each bind so a recycled row always reports the book now at its position.
        holder.itemView.setOnClickListener { onItemClick(book) }
    }

    override fun getItemCount() = books.size

    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvChapter: TextView = itemView.findViewById(R.id.tvChapter)
        private val tvDesc: TextView = itemView.findViewById(R.id.tvDesc)
        private val tvBadge: TextView = itemView.findViewById(R.id.tvBadge)

        fun bind(book: BookItemBean) {
            // A name that is empty or only whitespace falls back to title.
            tvTitle.text = book.name.ifBlank { book.title }
            tvChapter.text = "第${book.viewCount}话"
            // A blank description is replaced by a fixed placeholder sentence, so the row never
            // shows an empty description.
            tvDesc.text = if (book.description.isNotBlank()) {
                book.description
            } else {
                "这是一部精彩的作品，故事情节跌宕起伏，人物形象生动鲜明。"
            }

            // 加载封面图
            if (book.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, book.coverUrl)
            } else {
                // With no cover URL the app icon replaces any image left from a recycled row.
                ivCover.setImageResource(R.mipmap.ic_app)
            }

            // 这里只做写死展示
            tvBadge.text = "昨日更新"
        }
    }
}
