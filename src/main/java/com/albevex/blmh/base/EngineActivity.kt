/*
 * Base for the app's activities. onCreate inflates the layout, finds the view-binding class from
 * the subclass's type argument, binds the inflated root, and then runs initView and initData in
 * that order. bindView is shared with EngineFragment, so both bases find the binding class the
 * same way.
 */
package com.albevex.blmh.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Sets [layoutId] as the content, binds it with the generated binding class named by [B], then
 * calls initView and initData.
 */
abstract class EngineActivity<B : ViewBinding>(private val layoutId: Int) : FragmentActivity() {

    /**
     * Set only in onCreate, before initView runs; reading it earlier throws.
     */
    lateinit var binding: B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        // setContentView puts the layout as the first child of the content frame, so child 0 is
        // the layout's root, which bind expects.
        binding = bindView(javaClass, findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        initView()
        initData()
    }

    abstract fun initView()

    abstract fun initData()
}

/** Calls the static bind(View) of the binding class that [owner] gives as its type argument. */
@Suppress("UNCHECKED_CAST")
internal fun <B : ViewBinding> bindView(owner: Class<*>, view: View): B {
    var type = owner.genericSuperclass
    // Walks up the superclasses until one carries type arguments, so a subclass of a subclass
    // still finds B.
    while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
    // The first type argument is taken as the binding class; it must be a concrete class, else
    // this cast throws.
    val bindingClass = type.actualTypeArguments[0] as Class<*>
    // bind is static, so invoke gets a null receiver.
    return bindingClass.getMethod("bind", View::class.java).invoke(null, view) as B
}
