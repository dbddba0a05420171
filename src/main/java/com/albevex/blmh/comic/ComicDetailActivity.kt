/*
 * Detail screen for one series. The book passed in the intent is shown at once. initData then
 * fetches the server's detail and the chapter list on the IO dispatcher and redraws both on the
 * main thread. Progress is kept in "reading_progress" as one chapter id per series, the chapter
 * list is cached as JSON per series, and the history and bookshelf go through ReadingStore.
 * readChapter and toggleBookshelf write first and then redraw from what was stored.
 */
package com.albevex.blmh.comic

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.google.gson.Gson
import com.albevex.blmh.R
import com.albevex.blmh.base.EngineActivity
import com.albevex.blmh.base.throttleClick
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.comic.bean.ChapterBean
import com.albevex.blmh.comic.bean.ReadingHistoryItem
import com.albevex.blmh.comic.utils.ComicApi
import com.albevex.blmh.comic.utils.ImageLoadUtil
import com.albevex.blmh.comic.utils.ReadingStore
import com.albevex.blmh.databinding.ActivityComicDetailBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 漫画详情: the series and its chapters from the server. Tapping a chapter reads it: its id goes to
 * "reading_progress" and the series to the head of the reading history.
 */
class ComicDetailActivity : EngineActivity<ActivityComicDetailBinding>(R.layout.activity_comic_detail) {

    companion object {
        @JvmStatic
        fun start(context: Context, book: BookItemBean) {
            context.startActivity(Intent(context, ComicDetailActivity::class.java).putExtra("book", book))
        }
    }

    /**
     * Replaced by the server's detail once it arrives; its cover is kept across that swap.
     */
    private lateinit var book: BookItemBean

    override fun initView() {
        // The book must come as a Serializable extra under "book", as start puts it; otherwise
        // this cast throws.
        book = intent.getSerializableExtra("book") as BookItemBean
        binding.tvTitle.throttleClick { finish() }
        binding.tvFavorite.throttleClick { toggleBookshelf() }
        showBook()
        showBookshelfState()
    }

    override fun initData() {
        CoroutineScope(Dispatchers.Main).launch {
            // Both requests run one after the other in a single IO block, so the screen updates
            // only after both finish. Either may come back null on failure.
            val (detail, chapters) = withContext(Dispatchers.IO) {
                ComicApi.series(book.id) to ComicApi.chapters(book.id)
            }
            if (detail != null) {
                // series() does not fill coverUrl, so the cover already shown is copied over.
                book = detail.copy(coverUrl = book.coverUrl)
                showBook()
            }
            if (chapters != null) {
                // The whole list is stored under "series_<id>" in "chapter_list_cache" before it
                // is drawn.
                getSharedPreferences("chapter_list_cache", MODE_PRIVATE).edit()
                    .putString("series_${book.id}", Gson().toJson(chapters)).apply()
                showChapters(chapters)
            }
        }
    }

    private fun showBook() {
        // A book opened without a cover, such as one from history, falls back to the thumbnail URL
        // for its id. coverUrl is a var, so this writes into the book itself.
        if (book.coverUrl.isEmpty()) book.coverUrl = ComicApi.thumbnailUrl(book.id)
        ImageLoadUtil.showImgWithDefault(binding.ivCover, book.coverUrl)
        // Shows title when name is blank.
        binding.tvName.text = book.name.ifBlank { book.title }
        binding.tvDesc.text = book.description
    }

    private fun showChapters(chapters: List<ChapterBean>) {
        // Null when no chapter of this series has been read; find then matches nothing and the
        // progress label keeps its layout text.
        val readId = getSharedPreferences("reading_progress", MODE_PRIVATE).getString("book_${book.id}", null)
        chapters.find { it.id == readId }?.let { showProgress(it) }
        binding.llChapters.removeAllViews()
        chapters.forEach { chapter ->
            binding.llChapters.addView(TextView(this).apply {
                // Example: number "12" and name "X" show 第12话 X.
                text = "第${chapter.number}话 ${chapter.name}"
                setPadding(0, 24, 0, 24)
                // Each row captures its own chapter.
                setOnClickListener { readChapter(chapter) }
            })
        }
    }

    private fun readChapter(chapter: ChapterBean) {
        // Only the latest chapter is kept per series, so reading an earlier one overwrites it.
        getSharedPreferences("reading_progress", MODE_PRIVATE).edit()
            .putString("book_${book.id}", chapter.id).apply()
        val history = ReadingStore.history(this)
        // Removing the old entry first keeps one entry per series, and inserting at index 0 keeps
        // the list newest first.
        history.removeAll { it.bookId == book.id }
        history.add(0, ReadingHistoryItem(book.id, book.name.ifBlank { book.title }, book.coverUrl, chapter.number, System.currentTimeMillis()))
        ReadingStore.saveHistory(this, history)
        showProgress(chapter)
    }

    private fun showProgress(chapter: ChapterBean) {
        binding.tvProgress.text = "阅读至第${chapter.number}话"
    }

    private fun toggleBookshelf() {
        val books = ReadingStore.bookshelf(this)
        // removeAll returns true when the book was on the shelf, so it is now off. When it returns
        // false, the book is added at the front.
        if (!books.removeAll { it.id == book.id }) books.add(0, book)
        ReadingStore.saveBookshelf(this, books)
        showBookshelfState()
    }

    private fun showBookshelfState() {
        // Read back from storage, not from a field, so the label matches what was saved.
        val onShelf = ReadingStore.bookshelf(this).any { it.id == book.id }
        binding.tvFavorite.text = if (onShelf) "移出书架" else "加入书架"
    }
}
