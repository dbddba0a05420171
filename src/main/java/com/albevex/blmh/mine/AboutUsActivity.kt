/*
 * Fills the shared info layout with a title and the about text; tapping the title closes the
 * screen.
 */
package com.albevex.blmh.mine

import android.content.Context
import android.content.Intent
import com.albevex.blmh.R
import com.albevex.blmh.base.EngineActivity
import com.albevex.blmh.base.throttleClick
import com.albevex.blmh.databinding.ActivityInfoBinding

/** 关于我们: the app's name and version. */
class AboutUsActivity : EngineActivity<ActivityInfoBinding>(R.layout.activity_info) {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }

    override fun initView() {
        // The arrow marks the title as the back control, since tapping it finishes the activity.
        binding.tvTitle.text = "‹ 关于我们"
        binding.tvTitle.throttleClick { finish() }
        // Read from the installed package at runtime, so it matches the running build.
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        // about_us is a format string that takes the app name and then the version, in that order.
        binding.tvContent.text = getString(R.string.about_us, getString(R.string.app_name), version)
    }

    /**
     * Nothing to load; all content is set in initView.
     */
    override fun initData() {

    }
}
