/*
 * One switch flips the shared SerialConfig.TEENAGER flag and redraws both labels from it.
 * showState also runs once in initView, so the screen opens showing the current state.
 */
package com.albevex.blmh.mine

import android.content.Context
import android.content.Intent
import com.albevex.blmh.R
import com.albevex.blmh.base.EngineActivity
import com.albevex.blmh.base.throttleClick
import com.albevex.blmh.databinding.ActivityTeenagerBinding
import com.albevex.blmh.splash.SerialConfig

/** 未成年模式: shows whether teen mode is on and turns it on or off (SerialConfig.TEENAGER true = off). */
class TeenagerActivity : EngineActivity<ActivityTeenagerBinding>(R.layout.activity_teenager) {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TeenagerActivity::class.java))
        }
    }

    override fun initView() {
        binding.tvTitle.throttleClick { finish() }
        binding.tvSwitch.throttleClick {
            // Flipped first, then showState reads it back, so the labels follow the flag's value.
            SerialConfig.TEENAGER = !SerialConfig.TEENAGER
            showState()
        }
        showState()
    }

    override fun initData() {

    }

    private fun showState() {
        // Example: TEENAGER true shows 未成年模式未开启 and offers 开启未成年模式.
        val off = SerialConfig.TEENAGER
        binding.tvState.text = if (off) "未成年模式未开启" else "未成年模式已开启"
        binding.tvSwitch.text = if (off) "开启未成年模式" else "关闭未成年模式"
    }
}
