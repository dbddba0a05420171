/*
 * Both lists are read and written whole. Callers fetch a mutable copy, change it and save it back,
 * so the last save wins. Each read parses the stored JSON with Gson through a TypeToken for the
 * element type, and each write serializes the full list and applies it.
 */
package com.albevex.blmh.comic.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.comic.bean.ReadingHistoryItem
import java.lang.reflect.Type

/**
 * The reading history ("reading_history" / "history_list", as HistoryListActivity reads it) and
 * the bookshelf ("bookshelf" / "favorite_list"), each a JSON list in SharedPreferences.
 */
object ReadingStore {
    /**
     * Comes back in stored order, which callers keep newest first; empty when nothing is saved.
     */
    fun history(context: Context): MutableList<ReadingHistoryItem> =
        read(context, "reading_history", "history_list", object : TypeToken<MutableList<ReadingHistoryItem>>() {}.type)

    fun saveHistory(context: Context, items: List<ReadingHistoryItem>) =
        write(context, "reading_history", "history_list", items)

    /**
     * Holds whole BookItemBean objects, so a shelved book keeps the cover and text it had when it
     * was added.
     */
    fun bookshelf(context: Context): MutableList<BookItemBean> =
        read(context, "bookshelf", "favorite_list", object : TypeToken<MutableList<BookItemBean>>() {}.type)

    fun saveBookshelf(context: Context, books: List<BookItemBean>) =
        write(context, "bookshelf", "favorite_list", books)

    private fun <T> read(context: Context, name: String, key: String, type: Type): MutableList<T> {
        val json = context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null)
        // A missing key gives an empty list. Each call returns a fresh list, so callers can change
        // it before saving.
        return json?.let { Gson().fromJson<MutableList<T>>(it, type) } ?: mutableListOf()
    }

    private fun write(context: Context, name: String, key: String, value: Any) {
        // apply writes to disk in the background, but a read right after sees the new value from
        // SharedPreferences' in-memory copy.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, Gson().toJson(value)).apply()
    }
}
