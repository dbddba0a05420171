/*
 * Follows reading through the detail, history and bookshelf screens under Robolectric. Progress,
 * history and the shelf persist in SharedPreferences, so a freshly built activity sees what an
 * earlier one wrote. Some tests write the reading_history JSON directly to fix the timestamps.
 */
package com.albevex.blmh

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.albevex.blmh.comic.ComicDetailActivity
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.comic.bean.ReadingHistoryItem
import com.albevex.blmh.mine.FavoriteListActivity
import com.albevex.blmh.mine.HistoryListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ReadingTest {
    private val server = startComicServer()
    private val app = RuntimeEnvironment.getApplication()

    @After fun stop() = server.stop(0)

    /** Opens the detail page of a bare book, as history and the bookshelf hand it on. */
    private fun detail(id: String): ComicDetailActivity {
        // Only the id is set, so the name, description and chapters have to come from the server.
        val intent = Intent(app, ComicDetailActivity::class.java).putExtra("book", BookItemBean(id = id))
        val activity = Robolectric.buildActivity(ComicDetailActivity::class.java, intent).setup().get()
        idleMainUntil { activity.binding.llChapters.childCount > 0 }
        return activity
    }

    /**
     * Chapters are 1-based and laid out in order, so chapter n is child n-1.
     */
    private fun read(id: String, chapter: Int) = detail(id).binding.llChapters.getChildAt(chapter - 1).performClick()

    private fun history() = Robolectric.buildActivity(HistoryListActivity::class.java).setup().get().binding.rvHistoryList

    private fun text(rv: RecyclerView, row: Int, id: Int) = rv.getChildAt(row).findViewById<TextView>(id).text.toString()

    @Test fun detailShowsTheSeriesInFullAndRecordsReading() {
        val page = detail("3").binding
        assertEquals(listOf("雾城侦探", "雾气笼罩的城市里，一位年轻侦探追查连环失踪案。", "暂未阅读"),
            listOf(page.tvName, page.tvDesc, page.tvProgress).map { it.text.toString() })
        assertEquals(5, page.llChapters.childCount)
        page.llChapters.getChildAt(2).performClick()
        // The click updates the label at once and stores the progress in reading_progress under
        // book_<id>.
        assertEquals("阅读至第3话", page.tvProgress.text)
        assertEquals("303", app.getSharedPreferences("reading_progress", Context.MODE_PRIVATE).getString("book_3", null))
    }

    @Test fun historyListsNewestFirstAndDeletesForGood() {
        // These are four reads of two series. History keeps one row per series, newest first, so
        // series 1, read last, heads the list at chapter 1.
        read("3", 3)
        read("1", 1)
        read("3", 3)
        read("1", 1)
        val list = history()
        assertEquals(2, list.childCount)
        assertEquals(listOf("星海旅人", "第 1 话", "今天"), listOf(R.id.tvTitle, R.id.tvChapter, R.id.tvDateBubble).map { text(list, 0, it) })
        assertEquals("第 3 话", text(list, 1, R.id.tvChapter))

        list.getChildAt(1).findViewById<View>(R.id.cardContent).performClick()
        val opened = Robolectric.buildActivity(ComicDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idleMainUntil { opened.binding.tvDesc.text.isNotEmpty() }
        assertEquals("雾城侦探", opened.binding.tvName.text)

        // Deleting row 0 removes series 1 from the adapter. The second history() below shows it
        // left storage too.
        list.getChildAt(0).findViewById<View>(R.id.ivDelete).performClick()
        idleMainUntil { true }
        assertEquals(1, list.adapter!!.itemCount)
        val again = history()
        assertEquals(listOf("雾城侦探"), (0 until again.childCount).map { text(again, it, R.id.tvTitle) })
    }

    @Test fun historyDateBubbleSaysTodayYesterdayOrTheDate() {
        val now = System.currentTimeMillis()
        val day = 24 * 60 * 60 * 1000L
        // Items read today, one day ago and ten days ago, stored in the JSON form the history list
        // reads from reading_history.
        val items = listOf(0L, 1L, 10L).map { ReadingHistoryItem("$it", "b$it", "", "1", now - it * day) }
        // commit writes synchronously, so the activity built next sees the list.
        app.getSharedPreferences("reading_history", Context.MODE_PRIVATE).edit().putString("history_list", Gson().toJson(items)).commit()
        val list = history()
        val tenDaysAgo = SimpleDateFormat("M/d", Locale.getDefault()).format(Date(now - 10 * day))
        assertEquals(listOf("今天", "昨天", tenDaysAgo), (0..2).map { text(list, it, R.id.tvDateBubble) })
        // Yesterday lasts 23 hours where the clocks went forward on it.
        val zone = TimeZone.getDefault()
        // Takes yesterday's month and day as UTC counts them, before the default zone changes.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { add(Calendar.DATE, -1) }
        val month = utc[Calendar.MONTH]
        // Sets a zone one hour behind UTC. Its summer time (one hour by default) starts at 01:00
        // on yesterday's date, where day-of-week 0 means that exact day. It ends on day 1 six
        // months later; months are 0-based, so a January yesterday ends it in July.
        TimeZone.setDefault(SimpleTimeZone(-3600000, "DST", month, utc[Calendar.DATE], 0, 3600000, (month + 6) % 12, 1, 0, 3600000))
        try {
            // Noon yesterday in the new zone must still read as yesterday.
            val noon = Calendar.getInstance().apply { add(Calendar.DATE, -1); set(Calendar.HOUR_OF_DAY, 12) }.timeInMillis
            val item = ReadingHistoryItem("1", "b1", "", "1", noon)
            app.getSharedPreferences("reading_history", Context.MODE_PRIVATE).edit().putString("history_list", Gson().toJson(listOf(item))).commit()
            assertEquals("昨天", text(history(), 0, R.id.tvDateBubble))
        } finally { TimeZone.setDefault(zone) }
    }

    @Test fun bookshelfShowsProgressAndLosesWhatIsTakenOff() {
        val read = detail("3")
        read.binding.tvFavorite.performClick()
        read.binding.llChapters.getChildAt(2).performClick()
        val unread = detail("2")
        unread.binding.tvFavorite.performClick()
        assertEquals("移出书架", unread.binding.tvFavorite.text)
        val shelf = Robolectric.buildActivity(FavoriteListActivity::class.java).setup().get().binding
        idleMainUntil { shelf.rvFavorite.childCount == 2 }
        // Series 2, added last, comes first, and each card shows its name and progress. The
        // history strip lists only the series that was read.
        assertEquals(listOf("樱花街的约定", "暂未阅读", "雾城侦探", "阅读至第3话"), texts(shelf.rvFavorite))
        assertEquals(listOf("雾城侦探"), texts(shelf.rvHistory))

        // A second click on the favourite button takes series 2 off the shelf.
        detail("2").binding.tvFavorite.performClick()
        val after = Robolectric.buildActivity(FavoriteListActivity::class.java).setup().get().binding
        idleMainUntil { after.rvFavorite.childCount == 1 }
        assertEquals(listOf("雾城侦探", "阅读至第3话"), texts(after.rvFavorite))
    }
}
