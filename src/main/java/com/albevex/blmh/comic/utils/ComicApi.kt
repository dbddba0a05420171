/*
 * Each public call joins the base address and a path. The shared get opens an HttpURLConnection,
 * parses the body with Gson into the requested type and always disconnects. Only seriesList fills
 * coverUrl, pointing each series at its thumbnail endpoint; series and chapters return what the
 * server sends.
 */
package com.albevex.blmh.comic.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.comic.bean.ChapterBean
import com.albevex.blmh.splash.SerialConfig
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL

/**
 * Blocking GETs on the comic server at [SerialConfig.API_BASE], read with Gson. Call them off the
 * main thread. A failed request gives null, or an empty list.
 */
object ComicApi {
    /** Every series, each with its cover URL. */
    fun seriesList(): List<BookItemBean> =
        get<List<BookItemBean>>(object : TypeToken<List<BookItemBean>>() {}.type, "/series")
            ?.onEach { it.coverUrl = thumbnailUrl(it.id) } ?: emptyList()

    /**
     * Returns the server's object as sent, so callers copy their own cover over it.
     */
    fun series(id: String): BookItemBean? = get(BookItemBean::class.java, "/series/$id")

    /**
     * Null, not empty, on failure, so callers can tell a failed request from a series with no
     * chapters.
     */
    fun chapters(id: String): List<ChapterBean>? =
        get(object : TypeToken<List<ChapterBean>>() {}.type, "/series/$id/books")

    /**
     * Only builds the address; nothing is fetched until an image loader requests it.
     */
    fun thumbnailUrl(id: String) = "${SerialConfig.API_BASE}/series/$id/thumbnail"

    private fun <T> get(type: Type, path: String): T? = try {
        val conn = URL(SerialConfig.API_BASE + path).openConnection() as HttpURLConnection
        // Connecting and reading may each wait up to 5 s before throwing.
        conn.connectTimeout = 5000
        conn.readTimeout = 5000
        try {
            // An error status of 400 or above makes inputStream throw, which the outer catch turns
            // into null.
            conn.inputStream.bufferedReader().use { Gson().fromJson<T>(it, type) }
        } finally {
            conn.disconnect()
        }
    } catch (e: Exception) {
        // Every exception, including timeouts and malformed JSON, becomes null.
        null
    }
}
