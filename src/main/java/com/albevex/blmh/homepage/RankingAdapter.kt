/*
 * Shows a ranked book list: each row inflates item_rank_list, and RankViewHolder fills the title,
 * a 1-based rank, update status and cover. Popularity, views, heat and progress are not read from
 * the book; they are derived from the hash of book.id, so a book with the same hash always shows
 * the same figures. The rank circle is tinted by position, and taps pass the bound book to
 * onItemClick.
 */
package com.albevex.blmh.homepage

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.albevex.blmh.R
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.comic.utils.ImageLoadUtil

class RankingAdapter(
    private val books: MutableList<BookItemBean>,
    private val onItemClick: (BookItemBean) -> Unit,
) : RecyclerView.Adapter<RankingAdapter.RankViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rank_list, parent, false)
        return RankViewHolder(view)
    }

    override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
        val book = books[position]
        holder.bind(book, position)
        holder.itemView.setOnClickListener { onItemClick(book) }
    }

    override fun getItemCount(): Int = books.size

    class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvRank: TextView = itemView.findViewById(R.id.tvRank)
        private val tvPopularity: TextView = itemView.findViewById(R.id.tvPopularity)
        private val tvBrowserViews: TextView = itemView.findViewById(R.id.tvBrowserViews)
        private val tvHeatValue: TextView = itemView.findViewById(R.id.tvHeatValue)
        private val tvUpdateStatus: TextView = itemView.findViewById(R.id.tvUpdateStatus)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)

        @SuppressLint("SetTextI18n")
        fun bind(book: BookItemBean, position: Int) {
            // 标题从 name 或 title 获取
            tvTitle.text = if (book.name.isNotBlank()) book.name else book.title

            // 设置排名（从1开始）
            tvRank.text = (position + 1).toString()

            // 根据 book.id 的哈希生成相对稳定的热度/浏览展示数据
            val base = book.id.hashCode()
            // % keeps the sign of the hash, so popularity runs from 8.1 to 9.9. For example, hash
            // 1234 gives 9.0 + 4/10 = 9.4, and hash -1234 gives 8.6.
            val popularity = 9.0 + (base % 10) / 10.0
            // views uses mod, which stays non-negative, so it spans 100..999; heatValue spans 1..99999.
            val views = base.mod(900) + 100
            val heatValue = (base % 50000) + 50000

            // With hash 1234 the row reads 人气: 9.4, 浏览: 434K (1234 mod 900 = 334, plus 100) and
            // 热度值: 51234. With hash -1234 it reads 8.6, 666K and 48766.
            tvPopularity.text = "人气: %.1f".format(popularity)
            tvBrowserViews.text = "浏览: ${views}K"
            tvHeatValue.text = "热度值: $heatValue"

            // 状态：使用 viewCount 字段作为“更新至 X 话”的展示（如果为空则显示连载中）
            tvUpdateStatus.text = if (book.viewCount.isNotEmpty()) {
                "更新至${book.viewCount}话"
            } else {
                "连载中"
            }

            // 进度条：由 id 哈希映射，限制在 0-100
            val progress = (60 + (base % 40)).coerceIn(0, 100)
            // base % 40 lies in -39..39, so progress ends up between 21 and 99. Hash 1234 gives 60
            // + 34 = 94, and hash -1234 gives 26.
            progressBar.progress = progress

            // 加载封面图片
            if (book.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, book.coverUrl)
            } else {
                ivCover.setImageResource(R.mipmap.ic_app)
            }

            // 根据排名设置排名背景色
            val context = itemView.context
            // Positions 0, 1 and 2 each get their own colour, and every later position shares one
            // grey.
            val color = when (position) {
                0 -> context.getColor(R.color.bg_main) // 第1名
                1 -> context.getColor(R.color.color_3196FA) // 第2名蓝色
                2 -> android.graphics.Color.parseColor("#FFC107") // 第3名黄色
                else -> android.graphics.Color.parseColor("#757575") // 其他灰色
            }

            // mutate() gives this row its own drawable state, so the tint does not spread to other
            // views that load circle_7d_r7. If getDrawable returns null, the rank is left with no
            // background.
            val drawable = ContextCompat.getDrawable(context, R.drawable.circle_7d_r7)?.mutate()
            drawable?.setTint(color)
            tvRank.background = drawable
        }
    }
}
