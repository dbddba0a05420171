/*
 * Drives the home page through MainActivity under Robolectric against a local comic server. Each
 * test waits in start() until the series have loaded, then clicks, advances the looper clock, and
 * reads adapters, views and the queue of started activities. Two SerialConfig flags change what
 * the page allows and shows. They live in a process-wide object, so stop() puts them back for the
 * next test.
 */
package com.albevex.blmh

import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.albevex.blmh.find.FindFragment
import com.albevex.blmh.homepage.HomePageFragment
import com.albevex.blmh.homepage.RankingActivity
import com.albevex.blmh.homepage.UpdateActivity
import com.albevex.blmh.homepage.RankingAdapter
import com.albevex.blmh.mine.MineFragment
import com.albevex.blmh.splash.MainActivity
import com.albevex.blmh.splash.SerialConfig
import com.albevex.blmh.comic.bean.BookItemBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomePageTest {
    private val server = startComicServer()

    /**
     * Restores the defaults (teen mode off, no ad) so a test that flips them does not leak into
     * later tests in the same JVM.
     */
    @After fun stop() {
        server.stop(0)
        SerialConfig.TEENAGER = true
        SerialConfig.adFlag = 0
    }

    private fun start(): Pair<MainActivity, HomePageFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.supportFragmentManager.fragments.first { it is HomePageFragment } as HomePageFragment
        // The page is ready when the featured grid has rows and all ten series have reached the
        // banner. Results arrive from IO threads, hence the polling.
        idleMainUntil { home.binding.rvManBookList.childCount > 0 && home.bannerBooks.size == 10 }
        return activity to home
    }

    private fun count(rv: RecyclerView) = rv.adapter!!.itemCount

    @Test fun bannerShowsCoversAndAutoScrollsPastTheLastSeries() {
        val (_, home) = start()
        val pager = home.binding.vpBanner
        // Cover URLs are API_BASE plus /series/<id>/thumbnail, the route ComicServer answers with
        // the series' PNG.
        assertEquals(SerialConfig.API_BASE + "/series/1/thumbnail", home.bannerBooks[0].coverUrl)
        idleMainUntil { // the served cover, not the square icon
            val cover = ((pager.getChildAt(0) as RecyclerView).getChildAt(0) as? ImageView)?.drawable
            cover != null && cover.intrinsicWidth != cover.intrinsicHeight
        }
        val dots = listOf(home.binding.indicator1, home.binding.indicator2, home.binding.indicator3)
        // Before any scroll, the first of the three dots is lit (alpha 1) and the others are
        // dimmed to 0.5.
        assertEquals(listOf(1f, .5f, .5f), dots.map { it.alpha })
        // Each 3.1 s tick advances one page, so ten ticks reach item 10, one past the last of the
        // ten series. The first dot lights again there, and one more tick moves the light to the
        // second dot, so the dots treat item 10 like item 0.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100)) }
        assertEquals(10, pager.currentItem)
        assertEquals(listOf(1f, .5f, .5f), dots.map { it.alpha })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertEquals(listOf(.5f, 1f, .5f), dots.map { it.alpha })
    }

    @Test fun recommendGridReshufflesWithoutEmptyingTheSource() {
        val (_, home) = start()
        val grid = home.binding.rvRemBookList
        assertEquals(3, count(grid))
        // The grid shows three of the ten recommended books. The more button draws a new three
        // while recommendBooks keeps all ten.
        home.binding.tvRecommendMore.performClick()
        assertEquals(3, count(grid))
        assertEquals(10, home.recommendBooks.size)
    }

    @Test fun rankingTabsRefillTheTopFive() {
        val (_, home) = start()
        assertEquals(5, count(home.binding.rvHotRanking))
        home.binding.tvTabMonthly.performClick()
        idleMainUntil { true }
        assertEquals(5, count(home.binding.rvHotRanking))
        // -1 is the ARGB int of opaque white, the colour the picked tab takes.
        assertEquals(-1, home.binding.tvTabMonthly.currentTextColor)
        // All five ranked names are distinct and come from recommendBooks, so the monthly tab
        // draws on the same series.
        assertEquals(5, texts(home.binding.rvHotRanking).filter { it in home.recommendBooks.map { b -> b.name } }.distinct().size)
    }

    @Test fun featuredGridsAndLinksToTheFindPageTabs() {
        val (activity, home) = start()
        assertEquals(6, count(home.binding.rvManBookList))
        assertEquals(4, count(home.binding.rvWomanBookList))
        val find = activity.supportFragmentManager.fragments.first { it is FindFragment } as FindFragment
        // tvManMore opens Find with llGenres gone, and btnCategoryBrowse opens it with llGenres
        // visible. This matches AppTest, where only Find tab 0 shows genre chips.
        home.binding.tvManMore.performClick()
        assertTrue(find.isVisible && find.binding.llGenres.visibility == View.GONE)
        activity.binding.tabHome.performClick()
        home.binding.btnCategoryBrowse.performClick()
        assertTrue(find.isVisible && find.binding.llGenres.visibility == View.VISIBLE)
    }

    @Test fun updateAndRankingScreensListTheSeries() {
        val update = Robolectric.buildActivity(UpdateActivity::class.java).setup().get().binding
        idleMainUntil { update.rvRecent.adapter != null }
        // Today, yesterday and this week hold 3, 3 and 4 series, and the recent list holds all 10.
        assertEquals(listOf(3, 3, 4, 10), listOf(update.rvToday, update.rvYesterday, update.rvWeek, update.rvRecent).map { count(it) })
        val ranking = Robolectric.buildActivity(RankingActivity::class.java).setup().get().binding
        idleMainUntil { ranking.rvRanking.childCount > 0 }
        assertEquals(10, count(ranking.rvRanking))
        assertEquals("更新至5话", ranking.rvRanking.getChildAt(0).findViewById<TextView>(R.id.tvUpdateStatus).text)
        ranking.rvRanking.getChildAt(0).performClick()
        // Tapping a ranked row starts the detail screen. nextStarted pops it from Robolectric's
        // queue of started activities.
        assertEquals("com.albevex.blmh.comic.ComicDetailActivity", nextStarted())
    }

    @Test fun updateAndRankingScreensOpenUnlessTeenModeIsOn() {
        val (_, home) = start()
        home.binding.btnLatestUpdate.performClick()
        assertEquals("com.albevex.blmh.homepage.UpdateActivity", nextStarted())
        home.binding.btnHotRanking.performClick()
        assertEquals("com.albevex.blmh.homepage.RankingActivity", nextStarted())

        // false turns teen mode on, and start() builds a fresh activity that sees it.
        SerialConfig.TEENAGER = false
        val (_, teenHome) = start()
        teenHome.binding.btnLatestUpdate.performClick()
        teenHome.binding.btnHotRanking.performClick()
        // The earlier starts were already popped, so null shows that neither gated button started
        // anything. The toast gives the reason instead.
        assertEquals(null, nextStarted())
        assertEquals("未成年模式已开启，除首页模板内容之外的禁止访问", ShadowToast.getTextOfLatestToast())
    }

    @Test fun feedAdShowsOnHomeAndMineWithAdFlag() {
        SerialConfig.adFlag = 1
        val (activity, home) = start()
        val mine = activity.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
        assertEquals(listOf("广告"), texts(home.binding.feedContainer))
        assertEquals(listOf("广告"), texts(mine.binding.feedContainer))
    }

    @Test fun homeStaysEmptyWithTheServerDown() {
        // The server stops before the activity exists, so every request fails. The sleep gives the
        // IO threads time to fail before the looper runs their results.
        server.stop(0)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.supportFragmentManager.fragments.first { it is HomePageFragment } as HomePageFragment
        Thread.sleep(500)
        idleMainUntil { true }
        home.binding.tvRecommendMore.performClick()
        // Neither the banner pager nor recommendBooks received anything, and reshuffling the empty
        // source did not throw.
        assertEquals(0, count(home.binding.vpBanner.getChildAt(0) as RecyclerView) + home.recommendBooks.size)
    }

    @Test fun rankingViewsStayPositiveForNegativeHashes() {
        val id = "polygenelubricants" // hashCode() is Integer.MIN_VALUE
        assertTrue(id.hashCode() < 0)
        val parent = android.widget.FrameLayout(RuntimeEnvironment.getApplication())
        val adapter = RankingAdapter(mutableListOf(BookItemBean(id = id, name = "x"))) {}
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, 0)
        val views = holder.itemView.findViewById<TextView>(R.id.tvBrowserViews).text
        // Kotlin's mod is a floor modulus, so it gives 0 to 899 for either sign. Integer.MIN_VALUE
        // mod 900 is 52, giving 浏览: 152K, where % would give -848 and a negative count.
        assertEquals("浏览: ${id.hashCode().mod(900) + 100}K", views)
    }
}
