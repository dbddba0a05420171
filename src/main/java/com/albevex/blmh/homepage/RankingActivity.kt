/*
 * Loads the full series list once, orders it and hands it to a RankingAdapter whose clicks open
 * the detail screen.
 */
package com.albevex.blmh.homepage

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.albevex.blmh.R
import com.albevex.blmh.base.EngineActivity
import com.albevex.blmh.base.throttleClick
import com.albevex.blmh.comic.ComicDetailActivity
import com.albevex.blmh.comic.utils.ComicApi
import com.albevex.blmh.databinding.ActivityRankingBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 热门排行: every series, the most chapters first. */
class RankingActivity : EngineActivity<ActivityRankingBinding>(R.layout.activity_ranking) {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, RankingActivity::class.java))
        }
    }

    override fun initView() {
        binding.tvTitle.throttleClick { finish() }
        // No adapter is set yet; the list stays blank until initData sets one.
        binding.rvRanking.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        CoroutineScope(Dispatchers.Main).launch {
            val books = withContext(Dispatchers.IO) { ComicApi.seriesList() }
            // viewCount is a string, and a value that is not an integer counts as 0, so those
            // series go last. The sort is stable, so ties keep the server's order. Example: "12",
            // "x", "30" sort to 30, 12, x.
            val ranked = books.sortedByDescending { it.viewCount.toIntOrNull() ?: 0 }
            // Set only after loading, so the list stays empty until then, and also when the
            // request fails.
            binding.rvRanking.adapter = RankingAdapter(ranked.toMutableList()) { book ->
                ComicDetailActivity.start(this@RankingActivity, book)
            }
        }
    }
}
