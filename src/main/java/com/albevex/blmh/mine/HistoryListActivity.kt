/*
 * Lists reading history stored as a Gson-encoded JSON array under history_list in the
 * reading_history preferences. Each load, from initData and from every onResume, decodes that
 * array, refills the list shared with HistoryListAdapter, sorts it by lastReadTime and redraws. A
 * tap opens ComicDetailActivity with a BookItemBean built from the entry, and a delete drops one
 * entry and saves the rest. Since adapter is lateinit and every load uses it, initView must run
 * before the first load.
 */
package com.albevex.blmh.mine

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.drake.statusbar.immersive
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.albevex.blmh.R
import com.albevex.blmh.base.EngineActivity
import com.albevex.blmh.base.throttleClick
import com.albevex.blmh.comic.ComicDetailActivity
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.comic.bean.ReadingHistoryItem
import com.albevex.blmh.databinding.ActivityHistoryListBinding

/**
 * 历史阅读列表 Activity
 */
class HistoryListActivity : EngineActivity<ActivityHistoryListBinding>(R.layout.activity_history_list) {
    
    private lateinit var adapter: HistoryListAdapter
    /**
     * The adapter receives this same instance, so each change here needs a matching notify call
     * before it shows.
     */
    private val historyItems = mutableListOf<ReadingHistoryItem>()
    private var isSortByLatest = true // true: 最近阅读在前, false: 最早阅读在前
    
    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, HistoryListActivity::class.java)
            context.startActivity(intent)
        }
    }
    
    override fun initView() {
        immersive(darkMode = true)
        
        // 返回按钮
        binding.tvTitle.throttleClick {
            finish()
        }
        
        // 初始化RecyclerView
        adapter = HistoryListAdapter(
            historyItems,
            onItemClick = { item ->
                // 点击跳转到漫画详情
                val book = BookItemBean(
                    id = item.bookId,
                    name = item.bookName,
                    title = item.bookName,
                    link = "",
                    coverUrl = item.coverUrl
                )
                ComicDetailActivity.start(this, book)
            },
            onDeleteClick = { item, position ->
                // 删除指定项
                historyItems.removeAt(position)
                adapter.notifyItemRemoved(position)
                adapter.notifyItemRangeChanged(position, historyItems.size - position)
                // 保存到SharedPreferences
                val prefs = getSharedPreferences("reading_history", Context.MODE_PRIVATE)
                val historyJson = Gson().toJson(historyItems)
                prefs.edit().putString("history_list", historyJson).apply()
                
                // 当数据为空时重新加载
                if (historyItems.isEmpty()) {
                    // The entry was removed at the position the adapter reported, later rows were
                    // told their positions shifted, and the list was saved in its current sorted
                    // order; once it is empty, reloading reads back the saved empty array.
                    loadHistory()
                }
            }
        )

        binding.rvHistoryList.apply {
            layoutManager = LinearLayoutManager(this@HistoryListActivity)
            // The qualified name is needed because inside apply a bare adapter means the
            // RecyclerView's own property.
            adapter = this@HistoryListActivity.adapter
        }
    }
    
    override fun initData() {
        loadHistory()
    }
    
    override fun onResume() {
        super.onResume()
        // 返回时刷新数据
        loadHistory()
    }
    
    /**
     * The list is refilled in place rather than replaced, because the adapter holds this exact
     * instance.
     */
    private fun loadHistory() {
        val items = getHistoryItems()
        historyItems.clear()
        historyItems.addAll(items)
        sortHistory()
        adapter.notifyDataSetChanged()
    }
    
    /**
     * 从SharedPreferences读取历史阅读列表
     */
    private fun getHistoryItems(): List<ReadingHistoryItem> {
        // Any exception while reading or decoding, such as malformed JSON, also yields an empty
        // list.
        try {
            val prefs = getSharedPreferences("reading_history", Context.MODE_PRIVATE)
            val historyJson = prefs.getString("history_list", null)
            
            // A missing key returns null, so with no saved history an empty list comes back
            // without calling Gson.
            if (historyJson.isNullOrEmpty()) {
                return emptyList()
            }
            
            val type = object : TypeToken<List<ReadingHistoryItem>>() {}.type
            return Gson().fromJson(historyJson, type)
        } catch (e: Exception) {
            return emptyList()
        }
    }
    
    /**
     * 按阅读时间排序
     */
    private fun sortHistory() {
        // For read times 100, 300 and 200, newest-first gives 300, 200, 100, and the other order
        // gives 100, 200, 300.
        if (isSortByLatest) {
            // 最近阅读在前
            historyItems.sortByDescending { it.lastReadTime }
        } else {
            // 最早阅读在前
            historyItems.sortBy { it.lastReadTime }
        }
    }
}
