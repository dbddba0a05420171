/*
 * Sets up the "mine" screen. initView gives each row a throttled click that opens another screen
 * or a web page, clears the feed container, and requests a feed ad only when SerialConfig.adFlag
 * is 1. onResume sets the status text from SerialConfig.TEENAGER each time the fragment returns to
 * the foreground. initData does nothing.
 */
package com.albevex.blmh.mine

import com.albevex.blmh.R
import com.albevex.blmh.ad.AdUtil
import com.albevex.blmh.base.EngineFragment
import com.albevex.blmh.base.throttleClick
import com.albevex.blmh.databinding.FragmentMineBinding
import com.albevex.blmh.splash.SerialConfig
import com.albevex.blmh.splash.WebViewActivity

class MineFragment : EngineFragment<FragmentMineBinding>(R.layout.fragment_mine) {
    override fun initData() {

    }

    override fun initView() {
        binding.rlAbout.throttleClick {
            AboutUsActivity.start(requireContext())
        }
        binding.rlMessage.throttleClick {
            ContactActivity.start(requireContext())
        }
        binding.rlPrivacy.throttleClick {
            WebViewActivity.start(requireContext(),"https://www.comic-site.example/app/privacy.html")
        }
        binding.rlClean.throttleClick {
            WebViewActivity.start(requireContext(),"https://www.comic-site.example/app/user.html")
        }
        // Clears any views already in the feed container before an ad may be added to it.
        binding.feedContainer?.removeAllViews()
        binding.rlTeenager.throttleClick {
            TeenagerActivity.start(requireContext())
        }
        binding.rlBookshelf.throttleClick {
            FavoriteListActivity.start(requireActivity())
        }
        binding.rlHistory.throttleClick {
            HistoryListActivity.start(requireActivity())
        }

        if (SerialConfig.adFlag == 1) {
            AdUtil.requestFeedsAd(requireActivity(), binding.feedContainer)
        }
    }

    override fun onResume() {
        super.onResume()
        // This is checked on every resume rather than once in initView, so the label shows the
        // flag's value after another screen has been used.
        if (SerialConfig.TEENAGER) {
            binding.tvStatus.text = "未开启"
        }else {
            binding.tvStatus.text = "已开启"
        }
    }

}
