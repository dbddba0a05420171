/*
 * Adapter for the home banner. Each page is a bare full-size ImageView made in code and bound to a
 * book by wrapping the position round the list. A click hands both the view and the book back to
 * the caller. The list is held by reference, so the caller fills it and then notifies.
 */
package com.albevex.blmh.comic

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.comic.utils.ImageLoadUtil

/**
 * Banner pages. The count far exceeds the book count so that auto-scroll, which only ever moves to
 * the next item, never stops at the last page; each position shows books[position % size].
 */
class BannerViewPagerAdapter(
    private val books: List<BookItemBean>,
    private val onItemClick: (ImageView, BookItemBean) -> Unit
) : RecyclerView.Adapter<BannerViewPagerAdapter.BannerViewHolder>() {

    class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context).apply {
            // Fills the page so CENTER_CROP covers the whole banner.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return BannerViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        // Example: with 4 books, position 10 shows books[2]. This is never reached with an empty
        // list, because the count is then 0.
        val book = books[position % books.size]
        ImageLoadUtil.showImgWithDefault(holder.imageView, book.coverUrl)
        holder.imageView.contentDescription = book.name
        // The listener is replaced on each bind, so a recycled page reports the book it now shows.
        holder.imageView.setOnClickListener { onItemClick(holder.imageView, book) }
    }

    /**
     * An empty list gives 0 pages, which keeps the modulo above from dividing by zero.
     */
    override fun getItemCount(): Int = if (books.isEmpty()) 0 else Int.MAX_VALUE
}
