package com.albevex.blmh.comic.bean

/** A chapter of a series, as /series/{id}/books sends it. */
data class ChapterBean(
    val id: String = "",
    val number: String = "",
    val name: String = ""
)
