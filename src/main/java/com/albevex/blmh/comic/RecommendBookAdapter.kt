/*
 * Grid adapter for the home recommendations. It reuses FeaturedCardAdapter's view holder and item
 * layout, so cards bind the same way. fetchRecommendBooks feeds it the first three series through
 * updateData, and clicks hand the book back to the caller.
 */
package com.albevex.blmh.comic

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.albevex.blmh.R
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.homepage.FeaturedCardAdapter.FeaturedViewHolder

/**
 * 首页推荐书籍网格, drawn as the featured cards are. updateData shows another list in place of the
 * one given, and leaves that list as it is.
 */
class RecommendBookAdapter(
    private var books: List<BookItemBean>,
    private val onItemClick: (BookItemBean) -> Unit
) : RecyclerView.Adapter<FeaturedViewHolder>() {

    fun updateData(list: List<BookItemBean>) {
        // toList copies the list, so later changes to the caller's list do not show until the next
        // updateData.
        books = list.toList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommendation, parent, false)
        return FeaturedViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeaturedViewHolder, position: Int) {
        val book = books[position]
        holder.bind(book)
        // Reset on every bind, so a recycled card opens the book now at its position.
        holder.itemView.setOnClickListener { onItemClick(book) }
    }

    override fun getItemCount(): Int = books.size
}
