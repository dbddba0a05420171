/*
 * One load of the series list fills four RecyclerViews. initView gives them layout managers, and
 * they get adapters once the data arrives. Every adapter gets the same openDetail callback.
 */
package com.albevex.blmh.homepage

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.albevex.blmh.R
import com.albevex.blmh.base.EngineActivity
import com.albevex.blmh.base.throttleClick
import com.albevex.blmh.comic.ComicDetailActivity
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.comic.utils.ComicApi
import com.albevex.blmh.databinding.ActivityUpdateBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 最新更新: the series list split into 今日更新 (first three), 昨日更新 (next three) and 本周更新
 * (the rest), with every series under 最近更新.
 */
class UpdateActivity : EngineActivity<ActivityUpdateBinding>(R.layout.activity_update) {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, UpdateActivity::class.java))
        }
    }

    /**
     * One lambda shared by all four adapters; it is only invoked on a click, after the activity
     * exists.
     */
    private val openDetail: (BookItemBean) -> Unit = { book -> ComicDetailActivity.start(this, book) }

    override fun initView() {
        binding.tvTitle.throttleClick { finish() }
        // Today and week are three-column grids; yesterday and recent are vertical lists.
        binding.rvToday.layoutManager = GridLayoutManager(this, 3)
        binding.rvYesterday.layoutManager = LinearLayoutManager(this)
        binding.rvWeek.layoutManager = GridLayoutManager(this, 3)
        binding.rvRecent.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        CoroutineScope(Dispatchers.Main).launch {
            val books = withContext(Dispatchers.IO) { ComicApi.seriesList() }
            // take and drop cope with short lists: with 4 series, today gets 3, yesterday 1 and
            // week none.
            binding.rvToday.adapter = UpdateGridAdapter(books.take(3), false, openDetail)
            binding.rvYesterday.adapter = UpdateListAdapter(books.drop(3).take(3), openDetail)
            // Example: with 10 series, the week grid gets the last 4.
            binding.rvWeek.adapter = UpdateGridAdapter(books.drop(6), true, openDetail)
            // The chapter label is built from viewCount and the day count from the position, so
            // the first series reads 1天前 and the fifth 5天前. Genres are joined with " · " and are
            // empty when a series has none.
            val recent = books.mapIndexed { index, book ->
                RecentUpdateItem(book, "第${book.viewCount}话", "${index + 1}天前", book.genres.joinToString(" · "))
            }
            binding.rvRecent.adapter = RecentUpdateAdapter(recent.toMutableList(), openDetail)
        }
    }
}
