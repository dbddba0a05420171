/*
 * Same gap layout as ManItemDecoration under its own name; the caller passes the spacing in px.
 */
package com.albevex.blmh.homepage

import androidx.recyclerview.widget.RecyclerView

class WomanItemDecoration(recyclerView: RecyclerView, spacing: Int) : ManItemDecoration(recyclerView, spacing)
