/*
 * Pairs a book with its chapter title, update text and view text.
 */
package com.albevex.blmh.homepage

import com.albevex.blmh.comic.bean.BookItemBean

data class RecentUpdateItem(
    val book: BookItemBean,
    val chapterTitle: String,
    val updateDesc: String,
    val viewDesc: String
)
