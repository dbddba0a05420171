/*
 * Displays a web page inside the app. start packs the URL into the launching intent under the key
 * "url", and initData reads that extra back and loads it into the layout's WebView.
 */
package com.albevex.blmh.splash

import android.content.Context
import android.content.Intent
import com.albevex.blmh.R
import com.albevex.blmh.base.EngineActivity
import com.albevex.blmh.base.throttleClick
import com.albevex.blmh.databinding.ActivityWebViewBinding

/** Shows the page at the URL it is started with. */
class WebViewActivity : EngineActivity<ActivityWebViewBinding>(R.layout.activity_web_view) {

    companion object {
        @JvmStatic
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("url", url))
        }
    }

    override fun initView() {
        binding.tvTitle.throttleClick { finish() }
    }

    override fun initData() {
        // Without a "url" extra, the elvis return leaves the WebView blank.
        binding.webView.loadUrl(intent.getStringExtra("url") ?: return)
    }
}
