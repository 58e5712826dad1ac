/*
 * Builds the VOD home screen as horizontal shelves: continue watching, newest movies, latest
 * series, a rated featured pager, and football fixtures, plus a category strip. onCreate creates
 * the VpnController. onViewCreated binds the views, wires the header buttons and calls
 * loadCategories then loadContent. onResume resets the selected category and reloads both. When no
 * VOD streams are loaded yet, onResume also fetches the catalog on an IO thread with stored
 * credentials and then rebuilds the content. The featured auto-scroll runs on a main-thread
 * handler. It is cancelled in onPause and onDestroyView, and onDestroyView also drops every view
 * reference.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.lanvefen.MainActivity
import com.lanvefen.SecurityUtils
import com.lanvefen.mobile1.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

class VodFragment : Fragment() {
    /**
     * Taken from ServiceLocator when the fragment is constructed. The football branch of
     * loadContent uses it for fixtures, the API client and the base URL.
     */
    val repository: ChannelRepository = ServiceLocator.getInstance().getChannelRepository()
    var categoryRecycler: RecyclerView? = null
    var continueRecycler: RecyclerView? = null
    var moviesRecycler: RecyclerView? = null 
    var seriesRecycler: RecyclerView? = null   
    var continueShelf: View? = null
    var featuredPager: ViewPager2? = null
    var dotsLayout: LinearLayout? = null
    var featuredShelf: View? = null
    var footballRecycler: RecyclerView? = null
    var footballShelf: View? = null
    /**
     * Bound to the main looper, so the auto-scroll runnable runs on the UI thread and can later be
     * removed by reference.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * The current auto-scroll runnable is kept so the next load, onPause or onDestroyView can
     * remove it.
     */
    var autoScroll: FeaturedAutoScroll? = null
    /**
     * The current page callback is kept so the next loadContent can unregister it before
     * registering a new one.
     */
    var pageCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Default category list, replaced each time loadCategories runs.
     */
    var categories = listOf("Recomendações", "Filmes", "Séries", "Desenho animado", "Animes")
    var selectedCategory = 0
    lateinit var vpnController: VpnController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vod, container, false)
    }

    /**
     * The VpnController is created before the view exists. It receives this fragment and the id of
     * the VPN icon, and setup runs once. onViewCreated and onResume later call refresh.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val controller = VpnController(requireContext())
        controller.fragment = this
        controller.iconId = R.id.btn_vpn
        vpnController = controller
        controller.setup()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val logoView = view.findViewById<ImageView>(R.id.tv_vod_logo)
        val currentLogoUrl = AppConfig.logoUrl
        if (logoView != null) {
            // A null or empty logo URL shows the bundled logo. Otherwise Glide loads the URL and
            // shows the bundled logo as a placeholder while it loads.
            if (!currentLogoUrl.isNullOrEmpty()) {
                Glide.with(view.context).load(currentLogoUrl).placeholder(R.drawable.uni_logo).into(logoView)
            } else {
                logoView.setImageResource(R.drawable.uni_logo)
            }
        }
        vpnController.refresh()

        categoryRecycler = view.findViewById(R.id.mobile_vod_category_recycler)
        continueRecycler = view.findViewById(R.id.mobile_vod_continue_recycler)
        moviesRecycler = view.findViewById(R.id.mobile_vod_movies_recycler)
        seriesRecycler = view.findViewById(R.id.mobile_vod_cat2_recycler)
        continueShelf = view.findViewById(R.id.layout_continue_shelf)
        featuredPager = view.findViewById(R.id.featured_viewpager)
        dotsLayout = view.findViewById(R.id.layout_dots)
        featuredShelf = view.findViewById(R.id.layout_featured_shelf)
        footballRecycler = view.findViewById(R.id.mobile_football_recycler)
        footballShelf = view.findViewById(R.id.layout_football_shelf)

        categoryRecycler?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        continueRecycler?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        moviesRecycler?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        seriesRecycler?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        footballRecycler?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // Switches MainActivity to the engrenagemFragment tab. The cast requires the fragment's
        // context to be MainActivity.
        view.findViewById<View>(R.id.layout_search_bar)?.setOnClickListener { (requireContext() as MainActivity).switchToTab(R.id.engrenagemFragment) }
        view.findViewById<View>(R.id.btn_history)?.setOnClickListener {
            val nextFrag = HistoryFragment()
            // Replaces the main container with history using a fade. The back-stack entry
            // "history" lets Back return here.
            parentFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.main_fragment_container, nextFrag).addToBackStack("history").commit()
        }
        view.findViewById<View>(R.id.btn_vpn)?.setOnClickListener { vpnController.openVpn() }
        view.findViewById<View>(R.id.btn_see_all_continue)?.setOnClickListener { }
        view.findViewById<View>(R.id.btn_see_all_movies)?.setOnClickListener { }
        view.findViewById<View>(R.id.btn_see_all_cat2)?.setOnClickListener { }
        loadCategories()
        loadContent()
    }

    override fun onResume() {
        super.onResume()
        // Resets the highlight to the first category before the strip is rebuilt. On first
        // display, loadCategories and loadContent run in both onViewCreated and onResume.
        selectedCategory = 0
        loadCategories()
        loadContent()
        // Missing credentials default to "". loadCatalog runs on Dispatchers.IO, and loadContent
        // then runs back on the main thread. lifecycleScope cancels the work when the fragment's
        // lifecycle is destroyed.
        if (AppConfig.vodStreams.isEmpty()) {
            val xtream = requireContext().getSharedPreferences("XTREAM_PREFS", android.content.Context.MODE_PRIVATE)
            val dns = xtream.getString("DNS", "")
            val user = xtream.getString("USER", "")
            val pass = xtream.getString("PASS", "")
            val channelRepository = ServiceLocator.getInstance().getChannelRepository()
            lifecycleScope.launch {
                withContext(Dispatchers.IO) { channelRepository.loadCatalog(dns, user, pass) }
                loadContent()
            }
        }
        vpnController.refresh()
    }

    fun loadContent() {
        val context = requireContext()
        val dashboardFromRecents = ContinueStore.load(context)
        // With no saved entries, the whole continue shelf is hidden and its adapter is left
        // unchanged.
        if (dashboardFromRecents.isEmpty()) { continueShelf?.visibility = View.GONE } else {
            continueShelf?.visibility = View.VISIBLE
            // Resumed items are tagged "VOD_RESUME" whatever their own type. A missing name or
            // icon is sent as "", and STREAM_URL is "" (a history entry keeps no URL).
            continueRecycler?.adapter = ItemAdapter(dashboardFromRecents) { item ->
                val intent = Intent(requireContext(), MainActivity::class.java).apply {
                    putExtra("STREAM_URL", ""); putExtra("CHANNEL_NAME", item.name ?: ""); putExtra("CHANNEL_ICON", item.icon ?: "")
                    putExtra("STREAM_ID", item.id.toString()); putExtra("CHANNEL_TYPE", "VOD_RESUME"); putExtra("SOURCE_TAB", 5)
                }
                startActivity(intent)
            }
        }
        val vodStreams = AppConfig.vodStreams 
        // Newest 15 movies by added, descending. Fewer are shown when fewer exist.
        val movies = vodStreams.sortedByDescending { it.added }.take(15)
        moviesRecycler?.adapter = ItemAdapter(movies) { item ->
            val intent = Intent(context, MainActivity::class.java).apply {
                // The name falls back from name to title to "". The type defaults to "VOD".
                putExtra("STREAM_URL", ""); putExtra("CHANNEL_NAME", item.name ?: item.title ?: ""); putExtra("CHANNEL_ICON", item.streamIcon ?: "")
                putExtra("STREAM_ID", item.streamId.toString()); putExtra("CHANNEL_TYPE", item.type ?: "VOD"); putExtra("SOURCE_TAB", 5)
            }
            startActivity(intent)
        }
        val seriesStreams = AppConfig.seriesStreams 
        // Most recently modified 15 series. Here STREAM_ID carries seriesId and the type defaults
        // to "SERIES".
        val series = seriesStreams.sortedByDescending { it.lastModified }.take(15)
        seriesRecycler?.adapter = ItemAdapter(series) { item ->
            val intent = Intent(context, MainActivity::class.java).apply {
                putExtra("STREAM_URL", ""); putExtra("CHANNEL_NAME", item.name ?: item.title ?: ""); putExtra("CHANNEL_ICON", item.cover ?: "")
                putExtra("STREAM_ID", item.seriesId.toString()); putExtra("CHANNEL_TYPE", item.type ?: "SERIES"); putExtra("SOURCE_TAB", 5)
            }
            startActivity(intent)
        }
        // The six highest-rated VOD streams become pager pages. For example, 10 streams give 6
        // pages and 3 streams give 3.
        val featuredItems = vodStreams.sortedByDescending { it.rating }.take(6)
        if (featuredItems.isNotEmpty()) {
            featuredShelf?.visibility = View.VISIBLE
            val adapter = ItemAdapter(featuredItems) { item ->
                val intent = Intent(context, MainActivity::class.java).apply {
                    putExtra("STREAM_URL", ""); putExtra("CHANNEL_NAME", item.name ?: item.title ?: ""); putExtra("CHANNEL_ICON", item.streamIcon ?: "")
                    putExtra("STREAM_ID", item.streamId.toString()); putExtra("CHANNEL_TYPE", item.type ?: "VOD"); putExtra("SOURCE_TAB", 5)
                }
                startActivity(intent)
            }
            featuredPager?.adapter = adapter
            // Draws the dots with the first page active before any page-change event arrives.
            updateDots(featuredItems.size, 0)
            // Each load replaces the previous load's callback, so only the current items draw the dots.
            pageCallback?.let { featuredPager?.unregisterOnPageChangeCallback(it) }
            pageCallback = object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(positionId: Int) {
                    super.onPageSelected(positionId)
                    updateDots(featuredItems.size, positionId)
                }
            }
            featuredPager?.registerOnPageChangeCallback(pageCallback!!)
            // Auto-scroll starts only with two or more pages. The previous runnable is removed
            // first so only one stays queued, and the first step is posted 3000 ms later.
            if (featuredItems.size > 1) {
                autoScroll?.let { handler.removeCallbacks(it) }
                autoScroll = FeaturedAutoScroll(handler, featuredPager, featuredItems.size)
                handler.postDelayed(autoScroll!!, 3000L)
            }
        } else { featuredShelf?.visibility = View.GONE }
        val apiKey = AppConfig.footballApiKey
        val provider = AppConfig.footballSource
        val repo = repository
        // Football loads only for the futebolnatv or imperio providers, or when an API key is set.
        // For example, provider "cfc" with an empty key hides the shelf.
        if ((provider == "futebolnatv" || provider == "imperio" || !apiKey.isNullOrEmpty())) {
            // A null or empty fixture list hides the shelf. Otherwise each fixture becomes a card
            // that opens WebViewActivity.
            val cb = { list: MutableList<com.lanvefen.Fixture>? ->
                val fList = list
                if (!fList.isNullOrEmpty()) {
                    footballShelf?.visibility = View.VISIBLE
                    footballRecycler?.adapter = ItemAdapter(fList) { fixture ->
                        val teamsConcat = fixture.getTeamsString(); val finalIconWorld = "https://img.example/sports/sportsdb/logos/soccer/${teamsConcat.replace(" ", "%20").replace("/", "|")}.png"
                        val webViewIntentIls = Intent(requireContext(), WebViewActivity::class.java).apply {
                            // FALLBACK_URL prefers alternateUrl, then streamUrl, then "".
                            putExtra("URL", fixture.url ?: ""); putExtra("FALLBACK_URL", fixture.alternateUrl ?: fixture.streamUrl ?: ""); putExtra("STREAM_URL", fixture.streamUrl ?: ""); putExtra("TITLE_ONLY", fixture.getToolbarTitle()); putExtra("CHANNEL_ICON_ONLY", ""); putExtra("TEAMS_STRING", teamsConcat); putExtra("NEXT_MATCHES", fixture.getNextMatchesString()); putExtra("LEAGUE", fixture.getLeagueDetails()); putExtra("PROVIDER", AppConfig.footballSource); putExtra("API_KEY", AppConfig.footballApiKey); putExtra("TEAM1_ICON_WORLD", fixture.getTeam1Logo().takeIf { l -> l.isNotEmpty() } ?: finalIconWorld); putExtra("TEAM2_ICON_WORLD", fixture.getTeam2Logo().takeIf { l -> l.isNotEmpty() } ?: finalIconWorld); putExtra("CHANNEL_TYPE", "LIVE"); putExtra("SOURCE_TAB", -2)
                        }
                        startActivity(webViewIntentIls)
                    }
                } else { footballShelf?.visibility = View.GONE }
            }
            when(provider) {
                "cfc" -> repo.loadFixtures(apiKey ?: "", cb)
                "api-football" -> { val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()); repo.apiClient.api().getFixtures(apiKey ?: "", today, "America/Sao_Paulo").enqueue(ResponseCallback(cb)) }
                "futebolnatv" -> {
                    try {
                        // Joins the base URL and the script name with exactly one slash, so
                        // "base/" and "base" both give "base/football_scraper.php".
                        val baseUrl = repo.baseUrl; val scraperPath = if (baseUrl.endsWith("/")) baseUrl + "football_scraper.php" else "$baseUrl/football_scraper.php"
                        // An exception thrown while building or enqueuing the request calls
                        // cb(null), which hides the shelf.
                        repo.apiClient.api().getFutebolNaTvFixtures(scraperPath).enqueue(ScraperCallback(repo, cb))
                    } catch (err: Exception) { cb(null) }
                }
                "imperio" -> {
                    try {
                        // As with futebolnatv, an exception here calls cb(null) and hides the
                        // shelf.
                        repo.apiClient.api().getImperioGames(SecurityUtils.secureBaseUrl("https://sports.example/api/sports-gateway/apilegacy.php?type=jogos")).enqueue(ScraperCallback(repo, cb))
                    } catch (err: Exception) { cb(null) }
                }
                else -> {
                    // Keys that are not 32-character hex strings go to the repository's own fixture source
                    if (!apiKey.isNullOrBlank() && !Pattern.compile("^[a-fA-F0-9]{32}$").matcher(apiKey.trim()).matches()) { repo.loadFixtures(apiKey, cb) }
                    else if (!apiKey.isNullOrBlank()) {
                        // Reached only for a non-blank key that is 32 hex characters. It requests
                        // today's fixtures the same way as the api-football provider.
                        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                        repo.apiClient.api().getFixtures(apiKey, today, "America/Sao_Paulo").enqueue(ResponseCallback(cb))
                    } else { footballShelf?.visibility = View.GONE }
                }
            }
        } else { footballShelf?.visibility = View.GONE }
    }

    fun loadCategories() {
        val prefs = requireContext().getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE)
        // "Adultos" is added as a sixth category only when parental_control_unlocked is true in
        // app_prefs.
        categories = if (prefs.getBoolean("parental_control_unlocked", false)) { listOf("Recomendações", "Filmes", "Séries", "Desenho animado", "Animes", "Adultos") } else { listOf("Recomendações", "Filmes", "Séries", "Desenho animado", "Animes") }
        // "Animes" switches tabs, and every category other than "Recomendações" opens the VOD list
        // filtered by its name. The safe cast does nothing when the host is not MainActivity.
        categoryRecycler?.adapter = CategoryAdapter(categories, selectedCategory) { cat, _ ->
            when (cat) {
                "Recomendações" -> { }
                "Animes" -> { (activity as? MainActivity)?.switchToTab(R.id.animesFragment) }
                else -> { (activity as? MainActivity)?.navigateToVodWithCategory(cat) }
            }
        }
    }

/**
 * Rebuilds every dot from scratch and shows none for 0 or 1 pages. It returns early after
 * onDestroyView has cleared dotsLayout. Sizes are in dp: at density 2.0 each dot is 16 px with 8
 * px side margins.
 */
fun updateDots(count: Int, activeIndex: Int) {
        val dots = dotsLayout ?: return
        dots.removeAllViews()
        if (count <= 1) return
        val density = resources.displayMetrics.density
        val sizePx = (8 * density).toInt()
        val marginPx = (4 * density).toInt()
        for (i in 0 until count) {
            val dot = ImageView(requireContext())
            val params = LinearLayout.LayoutParams(sizePx, sizePx).apply { setMargins(marginPx, 0, marginPx, 0) }
            dot.layoutParams = params
            if (i == activeIndex) dot.setImageResource(R.drawable.bg_dot_active) else dot.setImageResource(R.drawable.bg_dot_inactive)
            dots.addView(dot)
        }
    }

/**
 * Stops the auto-scroll while paused. onResume calls loadContent, which posts a new runnable.
 */
override fun onPause() { super.onPause(); autoScroll?.let { handler.removeCallbacks(it) } }

    /**
     * Removes the pending auto-scroll and drops every view reference, so the old view hierarchy is
     * not held after the view is destroyed. This is why the view fields are nullable.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        autoScroll?.let { handler.removeCallbacks(it) }
        autoScroll = null
        categoryRecycler = null
        continueRecycler = null
        moviesRecycler = null
        seriesRecycler = null
        continueShelf = null
        featuredPager = null
        dotsLayout = null
        featuredShelf = null
        footballRecycler = null
        footballShelf = null
    }
}
