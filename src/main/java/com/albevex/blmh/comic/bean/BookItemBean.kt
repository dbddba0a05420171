package com.albevex.blmh.comic.bean

import java.io.Serializable

/**
 * A series as the comic server sends it. Every field has a default, so Gson builds it through the
 * no-argument constructor and a field the server leaves out stays "" rather than null.
 */
data class BookItemBean(
    val id: String = "",
    val name: String = "",
    val title: String = "",
    val link: String = "",
    var coverUrl: String = "",
    val viewCount: String = "",
    val description: String = "",
    val genres: List<String> = emptyList()
) : Serializable
