/*
 * Builds a comic home page with a ViewPager2 banner and its three dot indicators, a three-column
 * recommend grid, a five-row hot ranking list, and male and female featured grids, where tapping
 * any book opens ComicDetailActivity. Banner and recommend data are requested by passing this
 * fragment to fetchBannerBooks and fetchRecommendBooks on the IO dispatcher. Public methods set
 * cover URLs on books in bannerBooks and recommendBooks, launch detail fetches, and rebuild the
 * ranking and featured lists. The ranking and featured lists are cut from recommendBooks, so they
 * stay empty until it is filled.
 */
package com.albevex.blmh.homepage

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.drake.tooltip.toast
import com.albevex.blmh.R
import com.albevex.blmh.ad.AdUtil
import com.albevex.blmh.base.EngineFragment
import com.albevex.blmh.base.throttleClick
import com.albevex.blmh.comic.BannerViewPagerAdapter
import com.albevex.blmh.comic.ComicDetailActivity
import com.albevex.blmh.comic.RecommendBookAdapter
import com.albevex.blmh.comic.bean.BookItemBean
import com.albevex.blmh.comic.utils.ComicApi
import com.albevex.blmh.comic.utils.DisplayUtils
import com.albevex.blmh.databinding.FragmentHomepageBinding
import com.albevex.blmh.splash.MainActivity
import com.albevex.blmh.splash.SerialConfig
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomePageFragment :
    EngineFragment<FragmentHomepageBinding>(R.layout.fragment_homepage) {

    lateinit var bannerAdapter: BannerViewPagerAdapter
    /**
     * Banner position reduced modulo bannerBooks.size; only written in onPageSelected.
     */
    private var currentBannerIndex = 0
    /**
     * Holds the single auto-scroll loop so it can be cancelled before a new one starts and again
     * in onDestroyView.
     */
    private var bannerJob: Job? = null
    lateinit var hotRankingAdapter: HotRankingAdapter
    lateinit var maleFeaturedAdapter: FeaturedCardAdapter
    lateinit var femaleFeaturedAdapter: FeaturedCardAdapter

    // 轮播书籍数据
    val bannerBooks = mutableListOf<BookItemBean>()

    // 推荐书籍数据
    val recommendBooks = mutableListOf<BookItemBean>()
    lateinit var recommendBookAdapter: RecommendBookAdapter
    /**
     * This is the list hotRankingAdapter is built with; refreshRankingList and selectTab refill it
     * in place and then notify that adapter.
     */
    private val rankingItems = mutableListOf<BookItemBean>()
    /**
     * Seeded with the current time, so each fragment instance shuffles in a different order.
     */
    private val randomGenerator = Random(System.currentTimeMillis())

    override fun initView() {
        // The banner comes first because initBanner also starts the banner data request.
        initBanner()

        // 初始化推荐书籍RecyclerView
        recommendBookAdapter = RecommendBookAdapter(recommendBooks) { book ->
            Log.d("HomePageFragment", "点击了推荐书籍: ${book.name}")
            // 跳转到漫画详情页
            ComicDetailActivity.start(requireContext(), book)
        }
        // The ranking adapter starts on the empty rankingItems list; rows only appear after
        // refreshRankingList or a tab click runs with recommend books loaded.
        hotRankingAdapter = HotRankingAdapter(rankingItems) { book ->
            ComicDetailActivity.start(requireContext(), book)
        }
        // Both featured adapters start empty and are filled only through submitItems in
        // refreshFeaturedSections.
        maleFeaturedAdapter = FeaturedCardAdapter(mutableListOf()) { book ->
            ComicDetailActivity.start(requireContext(), book)
        }
        femaleFeaturedAdapter = FeaturedCardAdapter(mutableListOf()) { book ->
            ComicDetailActivity.start(requireContext(), book)
        }

        // 先设置 layoutManager，然后再设置 adapter
        binding.rvRemBookList.apply {
            layoutManager = GridLayoutManager(context, 3) // 3列网格布局
            adapter = recommendBookAdapter
            addItemDecoration(RecommendItemDecoration(this))
        }
        binding.rvHotRanking.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = hotRankingAdapter
        }
        // 12dp converted to pixels for the current screen density, shared by the male and female
        // grid decorations.
        val spacing = DisplayUtils.dp2px(requireContext(), 12f).toInt()

        binding.rvManBookList.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = maleFeaturedAdapter
            addItemDecoration(ManItemDecoration(this, spacing))
        }

        binding.rvWomanBookList.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = femaleFeaturedAdapter
            addItemDecoration(WomanItemDecoration(this, spacing))
        }

        binding.tvRecommendMore.throttleClick {
            refreshRecommendBooks()
        }

        setupRankingTabs()

        // The safe cast does nothing if the host activity is not MainActivity; both "more" links
        // open find page 1, and category browse opens page 0.
        binding.tvManMore.throttleClick {
            (activity as? MainActivity)?.switchToFindPage(1)
        }

        binding.btnLatestUpdate.throttleClick {
            if(!SerialConfig.TEENAGER) {
                toast("未成年模式已开启，除首页模板内容之外的禁止访问")
            } else UpdateActivity.start(requireContext())
        }

        binding.btnHotRanking.throttleClick {
            if(!SerialConfig.TEENAGER) {
                toast("未成年模式已开启，除首页模板内容之外的禁止访问")
            } else RankingActivity.start(requireContext())
        }

        binding.tvWomanMore.throttleClick {
            (activity as? MainActivity)?.switchToFindPage(1)
        }

        binding.btnCategoryBrowse.throttleClick {
            (activity as? MainActivity)?.switchToFindPage(0)
        }

        // Requested after all adapters exist, so anything that refreshes them from the result
        // finds them initialised.
        getRecommendData()

        // The feed ad is requested only when adFlag is exactly 1.
        if(SerialConfig.adFlag == 1){
            // 加载信息流广告
            AdUtil.requestFeedsAd(requireActivity(), binding.feedContainer)
        }
    }

    override fun initData() {

    }

    private fun initBanner() {
        // 初始化适配器并设置数据
        bannerAdapter = BannerViewPagerAdapter(bannerBooks) { imageView, book ->
            ComicDetailActivity.start(requireActivity(), book)
        }

        binding.vpBanner.apply {
            adapter = bannerAdapter
        }


        // 设置页面变化回调
        binding.vpBanner.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // ViewPager2 calls this on every page change, including the ones made by
            // startBannerAutoScroll.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (bannerBooks.isNotEmpty()) {
                    // Wraps any page position into the book range, e.g. position 4 with 3 books
                    // gives index 1.
                    currentBannerIndex = position % bannerBooks.size
                    updateIndicator(currentBannerIndex)
                }
            }
        })

        getBannerData()
    }

    /**
     * The outer Main scope only hosts the switch; fetchBannerBooks itself runs on the IO
     * dispatcher with this fragment passed in.
     */
    private fun getBannerData() {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                fetchBannerBooks(this@HomePageFragment)
            }
        }
    }

    //根据 series_id 获取封面图片
    fun getSeriesThumbnail(seriesId: String) {
        // 设置封面URL
        val coverUrl = ComicApi.thumbnailUrl(seriesId)
        Log.d("HomePageFragment", "设置封面URL: $coverUrl for seriesId: $seriesId")

        // 更新对应的book对象的coverUrl
        bannerBooks.filter { it.id == seriesId }.forEach { book ->
            book.coverUrl = coverUrl
            Log.d("HomePageFragment", "已更新书籍 ${book.name} 的封面URL: $coverUrl")

            // 通知适配器数据已更新
            bannerAdapter.notifyDataSetChanged()
        }
    }

    //获取书籍详细信息
    fun getSeriesDetail(seriesId: String) {
        // fetchSeriesDetail is called from a coroutine on the Main dispatcher with this fragment
        // passed in.
        CoroutineScope(Dispatchers.Main).launch {
            fetchSeriesDetail(seriesId, this@HomePageFragment)
        }
    }

    fun updateIndicator(position: Int) {
        val indicators = listOf(
            binding.indicator1,
            binding.indicator2,
            binding.indicator3
        )

        // An indicator shows only if a book exists at its index; e.g. with 2 books and position 1,
        // indicator1 is dimmed to 0.5, indicator2 is highlighted at full alpha and indicator3 is
        // gone.
        indicators.forEachIndexed { index, view ->
            if (index < bannerBooks.size) {
                view.visibility = View.VISIBLE
                if (index == position) {
                    view.setBackgroundResource(R.drawable.circle_7d_r7)
                    view.alpha = 1.0f
                } else {
                    view.setBackgroundResource(R.drawable.circle_white_r7)
                    view.alpha = 0.5f
                }
            } else {
                view.visibility = View.GONE
            }
        }
    }

    fun startBannerAutoScroll() {
        // Cancelling first keeps repeated calls from running two loops that would advance the
        // banner twice every 3 seconds.
        bannerJob?.cancel()
        bannerJob = CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                delay(3000) // 3秒轮播
                if (bannerBooks.isNotEmpty()) {
                    // Moves to currentItem plus one with a smooth scroll.
                    val nextItem = binding.vpBanner.currentItem + 1
                    binding.vpBanner.setCurrentItem(nextItem, true)
                }
            }
        }
    }

    private fun stopBannerAutoScroll() {
        bannerJob?.cancel()
        bannerJob = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the loop, because it reads binding on every tick.
        stopBannerAutoScroll()
    }

    private fun getRecommendData() {
        CoroutineScope(Dispatchers.Main).launch {
            // Same pattern as getBannerData, but for the recommend list.
            withContext(Dispatchers.IO) {
                fetchRecommendBooks(this@HomePageFragment)
            }
        }
    }

    //根据 series_id 获取封面图片
    fun getRecommendSeriesThumbnail(seriesId: String) {
        // 设置封面URL
        val coverUrl = ComicApi.thumbnailUrl(seriesId)
        Log.d("HomePageFragment", "设置推荐封面URL: $coverUrl for seriesId: $seriesId")

        // 更新对应的book对象的coverUrl
        recommendBooks.filter { it.id == seriesId }.forEach { book ->
            book.coverUrl = coverUrl
            Log.d("HomePageFragment", "已更新推荐书籍 ${book.name} 的封面URL: $coverUrl")

             // 通知适配器数据已更新
            recommendBookAdapter.notifyDataSetChanged()
        }
    }

    //获取书籍详细信息
    fun getRecommendSeriesDetail(seriesId: String) {
        CoroutineScope(Dispatchers.Main).launch {
            fetchRecommendSeriesDetail(seriesId, this@HomePageFragment)
        }
    }

    fun refreshRankingList() {
        // With no recommend books the current ranking rows are left as they are.
        if (recommendBooks.isEmpty()) return
        rankingItems.clear()
        // Takes the first five books in list order, or all of them if there are fewer than five.
        rankingItems.addAll(recommendBooks.take(5))
        hotRankingAdapter.notifyDataSetChanged()
    }

    private fun setupRankingTabs() {
        val tabs = listOf(binding.tvTabWeekly, binding.tvTabMonthly, binding.tvTabTotal)
        binding.tvTabWeekly.setOnClickListener { selectTab(tabs, binding.tvTabWeekly) }
        binding.tvTabMonthly.setOnClickListener { selectTab(tabs, binding.tvTabMonthly) }
        binding.tvTabTotal.setOnClickListener { selectTab(tabs, binding.tvTabTotal) }
    }

    private fun selectTab(tabs: List<TextView>, target: TextView) {
        // Only the clicked tab gets the selected background and white text; the others get the
        // unselected background and grey text.
        tabs.forEach { tab ->
            if (tab == target) {
                tab.setBackgroundResource(R.drawable.bg_tab_selected)
                tab.setTextColor(Color.WHITE)
            } else {
                tab.setBackgroundResource(R.drawable.bg_tab_unselected)
                tab.setTextColor(Color.parseColor("#666666"))
            }
        }
        // Update ranking list by shuffling the recommended books
        if (recommendBooks.isNotEmpty()) {
            rankingItems.clear()
            // Each tab click shows a fresh random five, so the same tab can show different books
            // on each click.
            rankingItems.addAll(recommendBooks.shuffled(randomGenerator).take(5))
            hotRankingAdapter.notifyDataSetChanged()
        }
    }

    fun refreshFeaturedSections(forceNewSelection: Boolean = false) {
        if (recommendBooks.isEmpty()) return

        // Shuffles when a new selection is forced or there are at least 4 books; otherwise it
        // keeps list order.
        val sourceList = if (forceNewSelection || recommendBooks.size >= 4) {
            recommendBooks.shuffled(randomGenerator)
        } else {
            recommendBooks
        }

        // Example with 10 books: male gets shuffled items 0 to 5 and female gets items 4 to 7, so
        // items 4 and 5 appear in both.
        val male = sourceList.take(6)
        // With 4 or fewer source items drop(4) is empty, so female falls back to the last two
        // recommendBooks; e.g. 3 books give male all 3 and female books 1 and 2.
        val female = sourceList.drop(4).take(4).ifEmpty {
            recommendBooks.takeLast(2)
        }

        maleFeaturedAdapter.submitItems(male)
        femaleFeaturedAdapter.submitItems(female)
    }

    private fun refreshRecommendBooks() {
        if (recommendBooks.isEmpty()) return
        // Picks up to three random books, fewer if the list is shorter, and hands them to the
        // adapter's updateData.
        val shuffledList = recommendBooks.shuffled(randomGenerator).take(3)
        recommendBookAdapter.updateData(shuffledList)
    }

}
