/*
 * Loads every series once into allBooks, then draws through selectTab. selectTab colours the tabs,
 * shows or hides the genre strip and gives the grid either every book or those of the chosen
 * genre. tabIndex and genre outlive the view, so a tab chosen early through
 * MainActivity.switchToFindPage is applied once the view and data exist. Genre chips are rebuilt
 * on each selection rather than updated.
 */
package com.albevex.blmh.find

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.albevex.blmh.R
import com.albevex.blmh.base.EngineFragment
import com.albevex.blmh.comic.ComicDetailActivity
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.comic.utils.ComicApi
import com.albevex.blmh.databinding.FragmentFindBinding
import com.albevex.blmh.homepage.FeaturedCardAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 发现: tab 0 (分类) lists the series' genres and shows the series of the one chosen; tab 1 (全部)
 * shows every series.
 */
class FindFragment : EngineFragment<FragmentFindBinding>(R.layout.fragment_find) {

    /**
     * Filled once by initData and never cleared; every tab and genre view is a filter of it.
     */
    private val allBooks = mutableListOf<BookItemBean>()
    private lateinit var bookAdapter: FeaturedCardAdapter
    /**
     * Kept even when set before the view exists, so initData can apply it later.
     */
    private var tabIndex = 0
    /**
     * Null until genres are first shown; after that it holds the chosen genre, kept while it still
     * exists.
     */
    private var genre: String? = null

    override fun initView() {
        bookAdapter = FeaturedCardAdapter(mutableListOf()) { book ->
            ComicDetailActivity.start(requireContext(), book)
        }
        // Three columns, the same as the home grids.
        binding.rvBooks.layoutManager = GridLayoutManager(context, 3)
        binding.rvBooks.adapter = bookAdapter
        binding.tvTabCategory.setOnClickListener { selectTab(0) }
        binding.tvTabAll.setOnClickListener { selectTab(1) }
    }

    override fun initData() {
        CoroutineScope(Dispatchers.Main).launch {
            // seriesList gives an empty list on failure, and the screen then shows no genres and
            // no books.
            val books = withContext(Dispatchers.IO) { ComicApi.seriesList() }
            allBooks.addAll(books)
            // The view may be gone when the request ends; the tab is then only remembered.
            if (view != null) selectTab(tabIndex)
        }
    }

    fun selectTab(index: Int) {
        tabIndex = index
        // When called before this fragment's view exists, it only records the tab.
        if (view == null) return
        binding.tvTabCategory.setTextColor(if (index == 0) Color.BLACK else Color.GRAY)
        binding.tvTabAll.setTextColor(if (index == 1) Color.BLACK else Color.GRAY)
        binding.llGenres.visibility = if (index == 0) View.VISIBLE else View.GONE
        if (index == 0) showGenres() else bookAdapter.submitItems(allBooks)
    }

    private fun showGenres() {
        // Example: genres [A, B] and [B, C] give A, B, C, in first-seen order.
        val genres = allBooks.flatMap { it.genres }.distinct()
        // Falls back to the first genre when none is chosen or the chosen one has vanished. It is
        // null when no book has a genre, and the filter below then matches nothing.
        if (genre !in genres) genre = genres.firstOrNull()
        // Every chip is rebuilt, so exactly one carries the selected background.
        binding.llGenres.removeAllViews()
        genres.forEach { name ->
            binding.llGenres.addView(TextView(context).apply {
                text = name
                setPadding(24, 12, 24, 12)
                setTextColor(if (name == genre) Color.WHITE else Color.DKGRAY)
                setBackgroundResource(if (name == genre) R.drawable.bg_tab_selected else R.drawable.bg_tab_unselected)
                setOnClickListener {
                    // Choosing a chip redraws the whole strip and the grid.
                    genre = name
                    showGenres()
                }
            })
        }
        bookAdapter.submitItems(allBooks.filter { genre in it.genres })
    }
}
