/*
 * Checks the rows of the mine page, the screens they start and the teen-mode switch, all on one
 * MainActivity built per test. Each click's Intent is popped from Robolectric's queue and passed
 * to buildActivity, so the opened screen gets the extras the click set. stop() restores TEENAGER,
 * which the teen test flips through the real switch.
 */
package com.albevex.blmh

import android.os.Looper
import com.albevex.blmh.homepage.HomePageFragment
import com.albevex.blmh.mine.AboutUsActivity
import com.albevex.blmh.mine.MineFragment
import com.albevex.blmh.mine.TeenagerActivity
import com.albevex.blmh.splash.MainActivity
import com.albevex.blmh.splash.SerialConfig
import com.albevex.blmh.splash.WebViewActivity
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
class MineTest {
    /**
     * Field order matters here: the server starts, and repoints API_BASE, before the next line
     * builds the activity.
     */
    private val server = startComicServer()
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val mine = controller.get().supportFragmentManager.fragments.first { it is MineFragment } as MineFragment

    @After fun stop() {
        server.stop(0)
        SerialConfig.TEENAGER = true
    }

    /**
     * Pops the next started Intent, or gives null when none is queued.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test fun eachRowOpensItsScreen() {
        val rows = with(mine.binding) { listOf(rlAbout, rlMessage, rlTeenager, rlBookshelf, rlHistory) }
        val screens = rows.map { it.performClick(); started().component!!.shortClassName }
        assertEquals(listOf(".mine.AboutUsActivity", ".mine.ContactActivity", ".mine.TeenagerActivity",
            ".mine.FavoriteListActivity", ".mine.HistoryListActivity"), screens)
    }

    @Test fun aboutShowsTheVersionAndGoesBack() {
        mine.binding.rlAbout.performClick()
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, started()).setup().get()
        assertTrue(about.binding.tvContent.text.contains("版本 1.0"))
        about.binding.tvTitle.performClick()
        assertTrue(about.isFinishing)
    }

    @Test fun privacyAndUserRowsLoadTheirPages() {
        val urls = listOf(mine.binding.rlPrivacy, mine.binding.rlClean).map {
            it.performClick()
            val web = Robolectric.buildActivity(WebViewActivity::class.java, started()).setup().get()
            // Robolectric's shadow records the URL passed to loadUrl.
            shadowOf(web.binding.webView).lastLoadedUrl
        }
        assertEquals(listOf("https://www.comic-site.example/app/privacy.html", "https://www.comic-site.example/app/user.html"), urls)
    }

    @Test fun teenModeTurnsOnAndOff() {
        val home = controller.get().supportFragmentManager.fragments.first { it is HomePageFragment } as HomePageFragment
        assertEquals("未开启", mine.binding.tvStatus.text)
        // Pass one turns teen mode on, so the update button starts nothing. Pass two turns it off,
        // and the button opens UpdateActivity again.
        for ((status, opened) in listOf("已开启" to null, "未开启" to ".homepage.UpdateActivity")) {
            mine.binding.rlTeenager.performClick()
            val teen = Robolectric.buildActivity(TeenagerActivity::class.java, started()).setup().get()
            teen.binding.tvSwitch.performClick()
            // The status label shows the new mode only after the host activity pauses and resumes.
            controller.pause().resume()
            assertEquals(status, mine.binding.tvStatus.text)
            home.binding.btnLatestUpdate.performClick()
            assertEquals(opened, started()?.component?.shortClassName)
            // Moves the looper clock on by a second so delayed work from this pass runs before the
            // next pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // The second pass shows no toast, so the latest toast is the one from the gated click in
        // pass one.
        assertEquals("未成年模式已开启，除首页模板内容之外的禁止访问", ShadowToast.getTextOfLatestToast())
    }
}
