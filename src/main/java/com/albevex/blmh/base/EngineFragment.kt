/*
 * Fragment twin of EngineActivity: the Fragment constructor inflates layoutId, and onViewCreated
 * binds that view through bindView, then runs initView and initData.
 */
package com.albevex.blmh.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Inflates [layoutId], binds it with the generated binding class named by [B], then calls
 * initView and initData.
 */
abstract class EngineFragment<B : ViewBinding>(layoutId: Int) : Fragment(layoutId) {

    lateinit var binding: B

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound again each time the view is recreated, so binding always refers to the current
        // view.
        binding = bindView(javaClass, view)
        initView()
        initData()
    }

    abstract fun initView()

    abstract fun initData()
}
