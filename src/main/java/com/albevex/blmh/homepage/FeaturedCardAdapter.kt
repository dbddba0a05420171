/*
 * Shows the homepage featured-book cards: each row inflates item_recommendation, and
 * FeaturedViewHolder fills the title, episode text and cover from one BookItemBean. The adapter
 * shows the list it was given and edits that same list in place, so submitItems replaces all
 * content at once. A tap hands the bound book to onItemClick.
 */
package com.albevex.blmh.homepage

import android.annotation.SuppressLint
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
 * 首页精选推荐的卡片适配器
 */
class FeaturedCardAdapter(
    private val books: MutableList<BookItemBean>,
    private val onItemClick: (BookItemBean) -> Unit,
) : RecyclerView.Adapter<FeaturedCardAdapter.FeaturedViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommendation, parent, false)
        return FeaturedViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeaturedViewHolder, position: Int) {
        val book = books[position]
        holder.bind(book)
        // The listener is reattached on every bind, so a recycled holder always reports the book
        // now at this position.
        holder.itemView.setOnClickListener {
            onItemClick(book)
        }
    }

    override fun getItemCount(): Int = books.size

    class FeaturedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.iv_book_cover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_book_title)
        private val tvViewCount: TextView = itemView.findViewById(R.id.tv_view_count)

        @SuppressLint("SetTextI18n")
        fun bind(book: BookItemBean) {
            // 标题优先取 name，为空白时用 title 作后备
            tvTitle.text = book.name.ifBlank { book.title }
            // viewCount is shown as an episode count, so "12" becomes 更新至12集.
            tvViewCount.text = "更新至${book.viewCount}集"

            // Only an empty URL falls back to the app icon; a blank but non-empty URL still goes
            // to the image loader.
            if (book.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, book.coverUrl)
            } else {
                ivCover.setImageResource(R.mipmap.ic_app)
            }
        }
    }

    fun submitItems(newItems: List<BookItemBean>) {
        // Clearing and refilling the constructor's list also changes it for whoever passed it in.
        // notifyDataSetChanged then rebinds every row, because no finer change is reported.
        books.clear()
        books.addAll(newItems)
        notifyDataSetChanged()
    }

}
