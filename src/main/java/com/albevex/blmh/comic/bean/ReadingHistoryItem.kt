package com.albevex.blmh.comic.bean

/**
 * One entry of the reading history, stored as JSON in the "reading_history" preferences.
 */
data class ReadingHistoryItem(
    val bookId: String = "",
    val bookName: String = "",
    val coverUrl: String = "",
    val lastReadChapter: String = "",
    val lastReadTime: Long = 0
)
