/*
 * Checks page switching in MainActivity under Robolectric against a local comic server. Each tab
 * click must leave exactly one fragment visible. The Find page's tabs and genre chips must change
 * which books its list holds.
 */
package com.albevex.blmh

import com.albevex.blmh.find.FindFragment
import com.albevex.blmh.splash.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * JUnit builds a fresh instance for each test, so each test gets its own server.
     * startComicServer repoints SerialConfig.API_BASE before any activity is built.
     */
    private val server = startComicServer()

    @After fun stop() = server.stop(0)

    /**
     * Gives the simple class names of the fragments now visible. All pages stay attached, so
     * visibility is how the tests tell which page is showing.
     */
    private fun visiblePages(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass.simpleName }

    @Test fun startsOnHomeAndTabsSwitchPages() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(listOf("HomePageFragment"), visiblePages(activity))
        activity.binding.tabFind.performClick()
        assertEquals(listOf("FindFragment"), visiblePages(activity))
        activity.binding.tabMine.performClick()
        assertEquals(listOf("MineFragment"), visiblePages(activity))
        activity.binding.tabHome.performClick()
        assertEquals(listOf("HomePageFragment"), visiblePages(activity))
    }

    @Test fun findPageOpensOnItsTabAndFiltersByGenre() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val find = activity.supportFragmentManager.fragments.first { it is FindFragment } as FindFragment
        val binding = find.binding
        val shown = { binding.rvBooks.adapter!!.itemCount }
        activity.switchToFindPage(1)
        assertEquals(listOf("FindFragment"), visiblePages(activity))
        idleMainUntil { shown() == 10 }

        activity.switchToFindPage(0)
        // Tab 0 adds one chip per genre and shows only four books until a chip is picked.
        idleMainUntil { binding.llGenres.childCount == 3 }
        assertEquals(listOf("热血", "恋爱", "悬疑"), texts(binding.llGenres))
        assertEquals(4, shown())
        binding.llGenres.getChildAt(1).performClick()
        idleMainUntil { true }
        // Each row also shows an update-status line starting with 更新至. Dropping those lines leaves
        // the titles of the picked genre.
        val titles = texts(binding.rvBooks).filter { !it.startsWith("更新至") }
        assertEquals(listOf("樱花街的约定", "咖啡店的午后", "月下告白"), titles)
    }
}
