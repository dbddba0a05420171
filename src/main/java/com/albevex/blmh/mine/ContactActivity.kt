/*
 * Uses the same info layout as AboutUsActivity, filled with the contact_us string. It loads
 * nothing, so initData stays empty.
 */
package com.albevex.blmh.mine

import android.content.Context
import android.content.Intent
import com.albevex.blmh.R
import com.albevex.blmh.base.EngineActivity
import com.albevex.blmh.base.throttleClick
import com.albevex.blmh.databinding.ActivityInfoBinding

/** 联系我们: how to reach the makers. */
class ContactActivity : EngineActivity<ActivityInfoBinding>(R.layout.activity_info) {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ContactActivity::class.java))
        }
    }

    override fun initView() {
        // The title also serves as the back control and closes the screen on tap.
        binding.tvTitle.text = "‹ 联系我们"
        binding.tvTitle.throttleClick { finish() }
        // Static text from resources.
        binding.tvContent.setText(R.string.contact_us)
    }

    override fun initData() {

    }
}
