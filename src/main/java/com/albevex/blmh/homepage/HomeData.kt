/*
 * Loaders for the home page that work directly on HomePageFragment's public lists and adapters.
 * Each fetch runs the blocking seriesList on the caller's dispatcher, then switches to Main to
 * refill the list, notify it and start per-series lookups through the fragment. fetchDetailInto
 * later swaps one series in place when its detail arrives, keeping the cover set earlier.
 */
package com.albevex.blmh.homepage

import androidx.recyclerview.widget.RecyclerView
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.comic.utils.ComicApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fills the banner with every series, then sets each cover and detail and starts the auto-scroll. */
suspend fun fetchBannerBooks(fragment: HomePageFragment) {
    // Blocks on the caller's dispatcher; only the list and view work below moves to Main.
    val books = ComicApi.seriesList()
    withContext(Dispatchers.Main) {
        // An empty result, which includes a failed request, or a destroyed view leaves the banner
        // as it was.
        if (books.isEmpty() || fragment.view == null) return@withContext
        fragment.bannerBooks.clear()
        fragment.bannerBooks.addAll(books)
        // Notified before the per-series lookups, which change entries in place later and notify
        // again.
        fragment.bannerAdapter.notifyDataSetChanged()
        books.forEach {
            fragment.getSeriesThumbnail(it.id)
            fragment.getSeriesDetail(it.id)
        }
        // The indicator and auto-scroll start only once there are pages.
        fragment.updateIndicator(0)
        fragment.startBannerAutoScroll()
    }
}

/** Fills recommendBooks with every series, then the ranking, the featured grids and three recommendations. */
suspend fun fetchRecommendBooks(fragment: HomePageFragment) {
    val books = ComicApi.seriesList()
    withContext(Dispatchers.Main) {
        // Same guard as the banner: an empty or failed result or a destroyed view changes nothing.
        if (books.isEmpty() || fragment.view == null) return@withContext
        fragment.recommendBooks.clear()
        fragment.recommendBooks.addAll(books)
        books.forEach {
            fragment.getRecommendSeriesThumbnail(it.id)
            fragment.getRecommendSeriesDetail(it.id)
        }
        // Both read recommendBooks, so they run only after the refill.
        fragment.refreshRankingList()
        fragment.refreshFeaturedSections()
        // Only the first three series go to the recommend grid.
        fragment.recommendBookAdapter.updateData(fragment.recommendBooks.take(3))
    }
}

/**
 * Banner version: replaces the entry in bannerBooks and refreshes the banner.
 */
suspend fun fetchSeriesDetail(seriesId: String, fragment: HomePageFragment) =
    fetchDetailInto(seriesId, fragment.bannerBooks, fragment.bannerAdapter)

suspend fun fetchRecommendSeriesDetail(seriesId: String, fragment: HomePageFragment) =
    fetchDetailInto(seriesId, fragment.recommendBooks, fragment.recommendBookAdapter)

/** Puts the server's detail of [seriesId] in place of that book in [books], keeping its cover. */
private suspend fun fetchDetailInto(seriesId: String, books: MutableList<BookItemBean>, adapter: RecyclerView.Adapter<*>) {
    // A failed request leaves the entry untouched.
    val detail = withContext(Dispatchers.IO) { ComicApi.series(seriesId) } ?: return
    val index = books.indexOfFirst { it.id == seriesId }
    // The list may have been refilled in the meantime without this id; then nothing changes.
    if (index < 0) return
    // Example: an entry with cover X takes the fetched name and description but keeps X.
    books[index] = detail.copy(coverUrl = books[index].coverUrl)
    adapter.notifyDataSetChanged()
}
