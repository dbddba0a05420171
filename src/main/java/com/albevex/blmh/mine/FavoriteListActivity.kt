/*
 * Reads everything from ReadingStore in onResume rather than initData, so a series read or shelved
 * on the detail screen shows on return. The history strip keeps one adapter over historyItems and
 * is refreshed through submitList. The shelf gets a new FavoriteListAdapter each time. Both lists
 * open ComicDetailActivity on click.
 */
package com.albevex.blmh.mine

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.albevex.blmh.R
import com.albevex.blmh.base.EngineActivity
import com.albevex.blmh.base.throttleClick
import com.albevex.blmh.comic.ComicDetailActivity
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.comic.bean.ReadingHistoryItem
import com.albevex.blmh.comic.utils.ReadingStore
import com.albevex.blmh.databinding.ActivityFavoriteListBinding

/** 书架: the bookshelf, under a strip of recent history; both reload on resume. */
class FavoriteListActivity : EngineActivity<ActivityFavoriteListBinding>(R.layout.activity_favorite_list) {

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FavoriteListActivity::class.java))
        }
    }

    /**
     * The list the history adapter is built with; later refreshes go through submitList.
     */
    private val historyItems = mutableListOf<ReadingHistoryItem>()
    private lateinit var historyAdapter: HistoryBookAdapter

    override fun initView() {
        binding.tvTitle.throttleClick { finish() }
        // History entries hold only id, name and cover, so the detail screen starts from those and
        // fetches the rest itself.
        historyAdapter = HistoryBookAdapter(historyItems) { item ->
            ComicDetailActivity.start(this, BookItemBean(id = item.bookId, name = item.bookName, coverUrl = item.coverUrl))
        }
        // Horizontal strip of recent reads above the vertical shelf.
        binding.rvHistory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvHistory.adapter = historyAdapter
        binding.rvFavorite.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Only the ten most recent entries, since history is stored newest first.
        historyAdapter.submitList(ReadingStore.history(this).take(10))
        // A new adapter on each resume picks up shelf changes made elsewhere.
        binding.rvFavorite.adapter = FavoriteListAdapter(ReadingStore.bookshelf(this)) { book ->
            ComicDetailActivity.start(this, book)
        }
    }
}
