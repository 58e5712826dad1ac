/*
 * Shows a grid of retro games loaded from the network and narrows it with category buttons.
 * onCreateView binds the views and picks the column count from the screen size. It then wires the
 * adapter's two callbacks, one opening the emulator and one showing a delete prompt, and starts
 * the request with the spinner showing. The response stores every game in allGames and calls
 * applyFilter. applyFilter reads selectedFilter and gives the matching subset to the adapter.
 * onConfigurationChanged applies the same column rule to the existing grid.
 */
package app.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvefen.RetroGame
import com.lanvefen.SecurityUtils
import com.lanvefen.mobile1.R
import common.RetroCategories
import common.RetroGamesRequest

class RetroFragment : Fragment() {
    lateinit var rvRetroGames: RecyclerView
    lateinit var pbRetroLoading: View
    lateinit var tvRetroEmpty: TextView
    lateinit var btnRetroFilterAll: TextView
    lateinit var btnRetroFilterSnes: TextView
    lateinit var btnRetroFilterPs1: TextView
    lateinit var btnRetroFilterNeogeo: TextView
    lateinit var btnRetroConfigControls: TextView
    lateinit var btnRetroOnlineRooms: TextView
    /**
     * Full unfiltered result of the last response, empty until it arrives. applyFilter always
     * filters from this list, so switching filters never drops games.
     */
    var allGames: List<RetroGame> = emptyList()
    /**
     * Either "all" or a button label with its brackets stripped. It is compared with
     * RetroCategories.normalize of each game's category.
     */
    var selectedFilter: String = "all"
    var adapter: RetroAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_retro, container, false)
        rvRetroGames = view.findViewById(R.id.rv_retro_games)
        pbRetroLoading = view.findViewById(R.id.pb_retro_loading)
        tvRetroEmpty = view.findViewById(R.id.tv_retro_empty)
        btnRetroFilterAll = view.findViewById(R.id.btn_retro_filter_all)
        btnRetroFilterSnes = view.findViewById(R.id.btn_retro_filter_snes)
        btnRetroFilterPs1 = view.findViewById(R.id.btn_retro_filter_ps1)
        btnRetroFilterNeogeo = view.findViewById(R.id.btn_retro_filter_neogeo)
        btnRetroConfigControls = view.findViewById(R.id.btn_retro_config_controls)
        btnRetroOnlineRooms = view.findViewById(R.id.btn_retro_online_rooms)
        
        // Only a roomsMode of exactly 1 shows the online rooms button. Any other value removes it
        // from the layout (GONE, not INVISIBLE).
        btnRetroOnlineRooms.visibility = if (AppConfig.roomsMode == 1) View.VISIBLE else View.GONE

        val displayMetrics = context?.resources?.configuration
        // Masks out the screen-size bits: LARGE or XLARGE gives 4 columns, while SMALL, NORMAL or
        // a missing context (0) gives 2. For example, a phone reporting SIZE_NORMAL gets a
        // 2-column grid.
        val spanCount = if (((displayMetrics?.screenLayout ?: 0) and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) 4 else 2
        rvRetroGames.layoutManager = GridLayoutManager(requireContext(), spanCount)
        
        // The first callback launches EmulatorActivity for the game. The second shows a
        // confirmation dialog that names the game.
        adapter = RetroAdapter(
            { game ->
                val intent = Intent(requireContext(), EmulatorActivity::class.java).apply {
                    putExtra("CHANNEL_NAME", game.nome)
                    putExtra("CHANNEL_ICON", game.icone)
                    // Uses streamUrl when it is non-empty, otherwise currentDownloadUrl, otherwise
                    // "". For example, streamUrl "" with currentDownloadUrl null sends "".
                    putExtra("STREAM_URL", game.streamUrl.takeIf { !it.isNullOrEmpty() } ?: game.currentDownloadUrl ?: "")
                    putExtra("CHANNEL_TYPE", "RETRO")
                    putExtra("SOURCE_TAB", 6)
                    putExtra("SYSTEM_ID", game.sistema)
                    // GAME_ID carries the game's name, the same value as CHANNEL_NAME.
                    putExtra("GAME_ID", game.nome)
                }
                startActivity(intent)
            },
            { game ->
                AlertDialog.Builder(requireContext())
                    .setMessage("Deseja deletar o jogo ${game.nome}?")
                    .setPositiveButton("Excluir") { _, _ -> }
                    .setNegativeButton("Cancelar", null)
                    .show()
            }
        )
        rvRetroGames.adapter = adapter

        val filterClickListener = View.OnClickListener { v ->
            if (v.id == R.id.btn_retro_filter_all) {
                selectedFilter = "all"
            } else {
                // Every filter button except "all" filters by its own visible text with
                // surrounding '[' and ']' trimmed, so a label "[SNES]" gives "SNES". The label
                // must therefore match the normalized category, and the cast needs the clicked
                // view to be a TextView.
                selectedFilter = (v as TextView).text.toString().trim('[', ']')
            }
            applyFilter()
        }

        btnRetroFilterAll.setOnClickListener(filterClickListener)
        btnRetroFilterSnes.setOnClickListener(filterClickListener)
        btnRetroFilterPs1.setOnClickListener(filterClickListener)
        btnRetroFilterNeogeo.setOnClickListener(filterClickListener)
        
        // These buttons are optional in the layout. findViewById returns null when one is absent,
        // and the safe call then skips it.
        view.findViewById<View>(R.id.btn_retro_filter_gba)?.setOnClickListener(filterClickListener)
        view.findViewById<View>(R.id.btn_retro_filter_gbc)?.setOnClickListener(filterClickListener)
        view.findViewById<View>(R.id.btn_retro_filter_megadrive)?.setOnClickListener(filterClickListener)
        view.findViewById<View>(R.id.btn_retro_filter_nds)?.setOnClickListener(filterClickListener)

        btnRetroConfigControls.setOnClickListener {
            startActivity(Intent(requireContext(), ConfigControllerActivity::class.java))
        }

        btnRetroOnlineRooms.setOnClickListener {
            startActivity(Intent(requireContext(), OnlineRoomsActivity::class.java))
        }

        // Loading state: only the spinner is visible until the response callback runs.
        pbRetroLoading.visibility = View.VISIBLE
        tvRetroEmpty.visibility = View.GONE
        rvRetroGames.visibility = View.GONE

        val userAgent = DeviceUtils.userAgent(requireContext())
        // A null game list is treated as empty. The spinner is hidden, and applyFilter then shows
        // either the grid or the empty message.
        RetroGamesRequest.fetchRetroGames(ServiceLocator.getInstance().getNetwork().api(SecurityUtils.secureBaseUrl("https://games.example/")), userAgent, "mobile", 1)
            .enqueue(ResponseCallback { games: List<RetroGame>? -> allGames = games ?: emptyList(); pbRetroLoading.visibility = View.GONE; applyFilter() })

        return view
    }

    fun applyFilter() {
        val filtered = if (selectedFilter == "all") {
            allGames
        } else {
            allGames.filter { selectedFilter == RetroCategories.normalize(it.categoria) }
        }

        // The empty message appears when nothing matches, including when the response had no
        // games. The recycler is made visible either way.
        if (filtered.isEmpty()) {
            tvRetroEmpty.visibility = View.VISIBLE
            tvRetroEmpty.text = "Nenhum jogo encontrado"
        } else {
            tvRetroEmpty.visibility = View.GONE
        }
        rvRetroGames.visibility = View.VISIBLE
        // The adapter is null only before onCreateView assigns it.
        adapter?.let {
            it.games = filtered
            it.notifyDataSetChanged()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val displayMetrics = context?.resources?.configuration
        // Recomputes the column count with the same rule as onCreateView and updates the existing
        // GridLayoutManager in place, keeping the current adapter.
        val spanCount = if (((displayMetrics?.screenLayout ?: 0) and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) 4 else 2
        (rvRetroGames.layoutManager as? GridLayoutManager)?.spanCount = spanCount
    }
}
