/*
 * Shows reading-history entries as RecyclerView rows with title, last chapter, cover, a progress
 * value and a date bubble. The adapter inflates item_history_list rows and, on each bind, sends
 * card taps to onItemClick and delete taps to the optional onDeleteClick along with the row
 * position. HistoryViewHolder looks up the row's views once and fills them for each item, using
 * getDayDifference to choose the bubble's label and colour.
 */
package com.albevex.blmh.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.albevex.blmh.R
import com.albevex.blmh.comic.bean.ReadingHistoryItem
import com.albevex.blmh.comic.utils.ImageLoadUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 历史记录列表适配器
 * 支持点击和删除功能
 */
class HistoryListAdapter(
    private val items: List<ReadingHistoryItem>,
    private val onItemClick: (ReadingHistoryItem) -> Unit,
    private val onDeleteClick: ((ReadingHistoryItem, Int) -> Unit)? = null
) : RecyclerView.Adapter<HistoryListAdapter.HistoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_history_list, parent, false)
        return HistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val item = items[position]
        // Listeners are set again on every bind because holders are recycled, and each lambda
        // captures this item and position, so a reused row acts on its current entry.
        holder.bind(item)
        // 点击卡片
        holder.itemView.findViewById<View>(R.id.cardContent).setOnClickListener {
            onItemClick(item)
        }
        // 点击删除按钮
        holder.itemView.findViewById<View>(R.id.ivDelete).setOnClickListener {
            // Without an onDeleteClick the button still takes taps but does nothing; the position
            // passed is the one captured when the row was bound.
            onDeleteClick?.invoke(item, position)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Views are looked up once when the holder is created, so bind only assigns values.
     */
    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvChapter: TextView = itemView.findViewById(R.id.tvChapter)
        private val tvDateBubble: TextView = itemView.findViewById(R.id.tvDateBubble)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)

        fun bind(item: ReadingHistoryItem) {
            tvTitle.text = item.bookName

            // 显示最后阅读的话（如：第 36 话）
            tvChapter.text = if (item.lastReadChapter.isNotEmpty()) {
                "第 ${item.lastReadChapter} 话"
            } else {
                "暂无章节"
            }

            // 封面图片
            if (item.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, item.coverUrl)
            } else {
                // An empty cover URL skips the loader and shows the app icon.
                ivCover.setImageResource(R.mipmap.ic_app)
            }

            // 模拟阅读进度，由 bookId 的哈希值推算
            val progress = (item.bookId.hashCode() % 40 + 20).coerceIn(10, 90)
            // The remainder keeps the sign of hashCode, so the sum runs from -19 to 59 and the
            // clamp raises negatives to 10: hashCode 45 gives 5 + 20 = 25, and -30 gives -10,
            // which becomes 10.
            progressBar.progress = progress

            // 格式化时间
            val readDate = Date(item.lastReadTime)
            val now = Date()
            // A 12-hour clock with the Chinese AM/PM marker placed before the hour.
            val timeFormat = SimpleDateFormat("a h:mm", Locale.CHINA)
            tvTime.text = timeFormat.format(readDate)

            // 设置日期气泡
            val dayDiff = getDayDifference(readDate, now)
            // A difference of 0 or 1 day gives a purple label. Any other value, including a
            // negative one for a read time later than now, shows month/day on grey.
            when {
                dayDiff == 0L -> {
                    tvDateBubble.text = "今天"
                    tvDateBubble.setBackgroundResource(R.drawable.shape_circle_purple)
                }
                dayDiff == 1L -> {
                    tvDateBubble.text = "昨天"
                    tvDateBubble.setBackgroundResource(R.drawable.shape_circle_purple)
                }
                else -> {
                    val dateFormat = SimpleDateFormat("M/d", Locale.getDefault())
                    tvDateBubble.text = dateFormat.format(readDate)
                    tvDateBubble.setBackgroundResource(R.drawable.shape_circle_grey)
                }
            }
        }

        private fun getDayDifference(from: Date, to: Date): Long {
            // Both calendars use the default time zone, so day boundaries are local midnights.
            val cal1 = Calendar.getInstance().apply { time = from }
            val cal2 = Calendar.getInstance().apply { time = to }

            // 清除时分秒，只比较日期
            cal1.set(Calendar.HOUR_OF_DAY, 0)
            cal1.set(Calendar.MINUTE, 0)
            cal1.set(Calendar.SECOND, 0)
            cal1.set(Calendar.MILLISECOND, 0)

            cal2.set(Calendar.HOUR_OF_DAY, 0)
            cal2.set(Calendar.MINUTE, 0)
            cal2.set(Calendar.SECOND, 0)
            cal2.set(Calendar.MILLISECOND, 0)

            // Both calendars are cut to local midnight, so this counts calendar days rather than
            // 24-hour spans: read at 23:50 yesterday and viewed at 00:10 gives 1. A read time
            // after now gives a negative result. Rounding keeps a 23- or 25-hour day (a clock change) one day.
            return Math.round((cal2.timeInMillis - cal1.timeInMillis) / (1000.0 * 60 * 60 * 24))
        }
    }
}
