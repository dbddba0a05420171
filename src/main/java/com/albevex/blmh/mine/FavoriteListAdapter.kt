/*
 * Shows a fixed list of favourite books as rows of title, reading progress and cover, and hands a
 * tapped book to onItemClick. While binding, each row reads two SharedPreferences files: the
 * series' cached chapter list, decoded from JSON with Gson, and the chapter id saved as the book's
 * progress. The matching chapter's number becomes the progress text, and missing data or a
 * decoding error shows the not-yet-read text instead.
 */
package com.albevex.blmh.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.albevex.blmh.R
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.comic.utils.ImageLoadUtil

/**
 * 我的收藏 - 列表
 */
class FavoriteListAdapter(
    private val books: List<BookItemBean>,
    private val onItemClick: (BookItemBean) -> Unit
) : RecyclerView.Adapter<FavoriteListAdapter.FavoriteViewHolder>() {
    
    class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvChapter: TextView = itemView.findViewById(R.id.tvChapter)
        
        fun bind(book: BookItemBean) {
            // 显示书名
            tvTitle.text = if (book.name.isNotBlank()) book.name else book.title
            
            // 显示阅读进度
            val lastReadChapter = getLastReadChapter(book.id)
            // An empty result stands for every failure in getLastReadChapter, so this one check
            // picks between the progress text and the not-read text.
            if (lastReadChapter.isNotEmpty()) {
                tvChapter.text = "阅读至第${lastReadChapter}话"
            } else {
                tvChapter.text = "暂未阅读"
            }
            
            // 加载封面图
            if (book.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, book.coverUrl)
            } else {
                // Setting the app icon explicitly keeps a recycled row from showing the previous
                // book's cover.
                ivCover.setImageResource(R.mipmap.ic_app)
            }
        }
        
        /**
         * Both stores are keyed by book id: for id 42 it reads series_42 from chapter_list_cache
         * and book_42 from reading_progress, and if the progress holds c7 and the list has an
         * entry with id c7 and number 12, it returns 12.
         */
        private fun getLastReadChapter(bookId: String): String {
            return try {
                val progressPrefs = itemView.context.getSharedPreferences("reading_progress", Context.MODE_PRIVATE)
                val chapterPrefs = itemView.context.getSharedPreferences("chapter_list_cache", Context.MODE_PRIVATE)
                
                val cacheKey = "series_$bookId"
                val chapterList = chapterPrefs.getString(cacheKey, null)
                if (chapterList != null) {
                    val chapters = Gson().fromJson<List<ChapterInfo>>(
                        chapterList,
                        object : TypeToken<List<ChapterInfo>>() {}.type
                    )
                    
                    val chapterId = progressPrefs.getString("book_$bookId", null)
                    // No stored progress, or an id missing from the cached list, gives null here,
                    // and the elvis turns that into an empty string.
                    val chapter = chapters.find { it.id == chapterId }
                    chapter?.number ?: ""
                } else {
                    ""
                }
            } catch (e: Exception) {
                ""
            }
        }
        
        /**
         * Each cached chapter entry is decoded into this shape; Gson fills only id and number and
         * skips any other JSON fields.
         */
        private data class ChapterInfo(
            val id: String,
            val number: String
        )
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_favorite_list, parent, false)
        return FavoriteViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        val book = books[position]
        holder.bind(book)
        // The listener is set again on every bind so a recycled row reports the book now bound to
        // it.
        holder.itemView.setOnClickListener { onItemClick(book) }
    }
    
    override fun getItemCount(): Int = books.size
}
