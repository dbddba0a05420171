/*
 * Hosts the three pages in one container. initView adds all three with commitNow, wires each tab
 * to showPage and starts on the home page. showPage hides every page but one and recolours the tab
 * labels. switchToFindPage lets other screens jump to a given find tab.
 */
package com.albevex.blmh.splash

import android.graphics.Color
import androidx.fragment.app.Fragment
import com.albevex.blmh.R
import com.albevex.blmh.base.EngineActivity
import com.albevex.blmh.databinding.ActivityMainBinding
import com.albevex.blmh.find.FindFragment
import com.albevex.blmh.homepage.HomePageFragment
import com.albevex.blmh.mine.MineFragment

/**
 * 首页 / 发现 / 我的 in bottom tabs. The three pages are added once and shown or hidden, so each
 * keeps its state across tab switches.
 */
class MainActivity : EngineActivity<ActivityMainBinding>(R.layout.activity_main) {

    /**
     * Created with the activity and reused for its lifetime; they are added only once, in
     * initView.
     */
    private val homePage = HomePageFragment()
    private val findPage = FindFragment()
    private val minePage = MineFragment()

    override fun initView() {
        // commitNow adds them at once, so the show and hide transaction below finds them attached.
        supportFragmentManager.beginTransaction()
            .add(R.id.flContainer, homePage)
            .add(R.id.flContainer, findPage)
            .add(R.id.flContainer, minePage)
            .commitNow()
        binding.tabHome.setOnClickListener { showPage(homePage) }
        binding.tabFind.setOnClickListener { showPage(findPage) }
        binding.tabMine.setOnClickListener { showPage(minePage) }
        showPage(homePage)
    }

    override fun initData() {

    }

    /** Opens the find page on its tab [index]: 0 分类, 1 全部. */
    fun switchToFindPage(index: Int) {
        showPage(findPage)
        // Runs after the page is shown; FindFragment only remembers the index if its view is not
        // there yet.
        findPage.selectTab(index)
    }

    private fun showPage(page: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Exactly one page is shown; the other two stay attached but hidden.
        listOf(homePage, findPage, minePage).forEach { if (it == page) transaction.show(it) else transaction.hide(it) }
        transaction.commitNow()
        val tabs = mapOf(homePage to binding.tabHome, findPage to binding.tabFind, minePage to binding.tabMine)
        // The selected tab takes the bg_main colour and the others turn grey.
        tabs.forEach { (fragment, tab) -> tab.setTextColor(if (fragment == page) getColor(R.color.bg_main) else Color.GRAY) }
    }
}
