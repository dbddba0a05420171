/*
 * Lists the homepage hot ranking: each row inflates item_ranking_list, and RankingViewHolder shows
 * a 1-based rank, title, description, cover and a score computed only from the rank. The list
 * given to the constructor is the one shown, and submitList replaces its contents in place. Taps
 * pass the bound book to onItemClick.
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

import java.util.Locale

/**
 * 首页热度榜列表适配器
 */
class HotRankingAdapter(
    private val items: MutableList<BookItemBean>,
    private val onItemClick: (BookItemBean) -> Unit,
) : RecyclerView.Adapter<HotRankingAdapter.RankingViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ranking_list, parent, false)
        return RankingViewHolder(view)
    }

    override fun onBindViewHolder(holder: RankingViewHolder, position: Int) {
        val book = items[position]
        // The rank is position + 1, so the first row is rank 1.
        holder.bind(book, position + 1)
        holder.itemView.setOnClickListener { onItemClick(book) }
    }

    override fun getItemCount(): Int = items.size

    class RankingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvRank: TextView = itemView.findViewById(R.id.tvRank)
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvDesc: TextView = itemView.findViewById(R.id.tvDesc)
        private val tvScore: TextView = itemView.findViewById(R.id.tvScore)

        fun bind(book: BookItemBean, rank: Int) {
            tvTitle.text = book.name.ifBlank { book.title }
            // A blank description is replaced by a fixed placeholder blurb.
            tvDesc.text = when {
                book.description.isNotBlank() -> book.description
                else -> "这是一部精彩的作品，故事情节跌宕起伏，人物形象生动鲜明。"
            }
            // The score ignores the book: 9.0 + (10 - rank) * 0.1 gives 9.9 for rank 1, 9.0 for
            // rank 10 and 8.9 for rank 11. It is formatted to one decimal in the device locale.
            tvScore.text = String.format(Locale.getDefault(), "%.1f", 9.0 + (10 - rank) * 0.1)

            if (book.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, book.coverUrl)
            } else {
                ivCover.setImageResource(R.mipmap.ic_app)
            }

            // 排名样式
            tvRank.text = rank.toString()
            // Both branches set the background and text colour because holders are reused. Without
            // the else branch, a row rebound past rank 3 would keep the top-three badge and white
            // text.
            if (rank <= 3) {
                tvRank.setBackgroundResource(R.drawable.bg_rank_top)
                tvRank.setTextColor(android.graphics.Color.WHITE)
            } else {
                tvRank.setBackgroundResource(0)
                tvRank.setTextColor(android.graphics.Color.BLACK)
            }
            tvRank.gravity = android.view.Gravity.CENTER
            // Any compound drawables on the rank text are cleared, leaving only the centred
            // number.
            tvRank.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    fun submitList(newItems: List<BookItemBean>) {
        // Replaces the shared list's contents and redraws every row, so ranks are recomputed from
        // the new order.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
