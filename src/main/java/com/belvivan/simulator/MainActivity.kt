/*
 * Shows the trading simulator screen and, as the CommonView of a CommonPresenter, carries out what
 * that presenter asks for: texts, panels, the chart, dialogs, the drawer and saved state. onCreate
 * wires the trade, menu and drawer buttons to presenter calls, then has it restore the last game
 * and check the connection. onResume and onPause start and stop the loading of rates. The
 * presenter outlives a rotation, because onRetainNonConfigurationInstance detaches it and hands it
 * over and the next instance attaches itself. Balance and game state are kept in SharedPrefs, and
 * closed trades go to a JSON file through FileUtils.
 */
package com.belvivan.simulator

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import java.util.Date

class MainActivity : Activity(), CommonView {
    /**
     * Not private: the tests read it and set its loadedRates directly.
     */
    lateinit var presenter: CommonPresenter
    private lateinit var drawer: DrawerLayout
    private lateinit var chart: LineChart
    private lateinit var dialog: CustomDialog
    /**
     * makeButtonsUnclickable and makeButtonsClickable switch these three together; the tests find
     * them disabled while a dialog is shown.
     */
    private val tradeButtons = intArrayOf(R.id.buyBtn, R.id.sellBtn, R.id.closeBtn)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        drawer = findViewById(R.id.drawer)!!
        chart = findViewById(R.id.chart)!!
        // The formatter belongs to the axis, not to the data, so it stays in force across every
        // later replacement of chart.data.
        chart.axisLeft.valueFormatter = MyYAxisValueFormatter()
        // showDialog wraps this same view in a new CustomDialog each time, so this first one only
        // serves hideDialog until a dialog is shown.
        dialog = CustomDialog(findViewById(R.id.dialog)!!)
        // On a rotation the old activity hands its presenter, with the open trade, to this one.
        presenter = (lastNonConfigurationInstance as CommonPresenter?)?.also { it.attachNewView(this) }
            ?: CommonPresenter(this)
        onClick(R.id.buyBtn) { presenter.buyButtonClicked() }
        onClick(R.id.sellBtn) { presenter.sellButtonClicked() }
        onClick(R.id.closeBtn) { presenter.closeTradeButtonClicked() }
        onClick(R.id.menuBtn) { presenter.navMenuButtonClicked() }
        onClick(R.id.navTrades) { presenter.openActivity(TradesActivity::class.java) }
        onClick(R.id.navNewGame) { presenter.showNewGameDialog() }
        onClick(R.id.navCreateAccount) { presenter.showCreateAccountDialog() }
        onClick(R.id.navRateApp) { presenter.goRateApp() }
        // wasPlaying says whether a trade was open when the game state was last saved; with true,
        // the trade panel, start rate and time come back, as
        // restartWithSavedTradeShowsItAndFindsItsStartPoint checks.
        presenter.restoreGame(SharedPrefs.wasPlaying(this))
        presenter.checkInternetConnection()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, so rates load only while the screen is in front. Each resume also
        // shows the balance stored at that moment.
        presenter.loadLatestRates()
    }

    override fun onPause() {
        super.onPause()
        presenter.stopLoadingRates()
    }

    /**
     * The presenter is detached from this dying instance before the handover; the new instance
     * attaches itself in onCreate.
     */
    override fun onRetainNonConfigurationInstance(): Any = presenter.also { it.detachOldView() }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // An open drawer is closed by the first back press, and only a back press with the drawer
        // shut leaves the screen.
        presenter.backButtonPressed(drawer.isDrawerOpen(GravityCompat.START))
    }

    /**
     * The !! makes an id that is missing from the layout fail at once with a NullPointerException.
     */
    private fun onClick(id: Int, action: () -> Unit) = findViewById<View>(id)!!.setOnClickListener { action() }

    private fun setText(id: Int, text: String) {
        findViewById<TextView>(id)!!.text = text
    }

    private fun setVisibility(id: Int, visibility: Int) {
        findViewById<View>(id)!!.visibility = visibility
    }

    /**
     * Each rate becomes an entry whose x is its index: rates [1.128, 1.1285] give (0, 1.128) and
     * (1, 1.1285), both narrowed to Float.
     */
    private fun rateLine(rates: List<Double>) =
        LineDataSet(rates.mapIndexed { i, rate -> Entry(i.toFloat(), rate.toFloat()) }, Constants.CURRENCY_PAIR)

    /**
     * Read from SharedPrefs again on every access, nothing is cached.
     */
    override val savedGame: Game
        get() = SharedPrefs.getLastGame(this)

    override val lastBalance: Int
        get() = SharedPrefs.getBalance(this)

    override fun saveNewBalance(balanceForDbSave: Int) = SharedPrefs.setBalance(this, balanceForDbSave)

    override fun showCurrentTime(date: Date?) = setText(R.id.time, Utils.dateToString(date))

    override fun showCurrentBalance(balance: Int) = setText(R.id.balance, Utils.intToDollarsString(balance))

    // The presenter's timer calls this, showDataInGraph and showEarnedMoney from its own thread.
    override fun showTradePoint(rates: List<Double>, position: Int, rate: Double) = runOnUiThread {
        // A one-entry set for the trade's start, e.g. position 1 and rate 1.1285 give (1, 1.1285).
        // It comes second in LineData, after the rate line, and is the only set given a value
        // formatter.
        val point = LineDataSet(listOf(Entry(position.toFloat(), rate.toFloat())), "")
        point.valueFormatter = MyDataValueFormatter()
        // The whole data is replaced, so the previous point disappears with the previous line.
        chart.data = LineData(rateLine(rates), point)
    }

    override fun showStartRate(rate: Double) = setText(R.id.startRate, Utils.doubleToString(rate))

    /**
     * Called from the timer thread, so the text is only set on the UI thread.
     */
    override fun showEarnedMoney(earnedMoney: Int) = runOnUiThread {
        setText(R.id.earnedMoney, Utils.intToDollarsString(earnedMoney))
    }

    override fun showDataInGraph(rates: List<Double>) = runOnUiThread { chart.data = LineData(rateLine(rates)) }

    /**
     * A null date fails here with a NullPointerException, before anything is saved.
     */
    override fun saveGameState(isPlaying: Boolean, startRate: Double, date: Date?, type: Int) =
        SharedPrefs.setGameState(this, isPlaying, startRate, date!!, type)

    override fun saveTrade(trading: Trading) {
        FileUtils.saveTradeToJson(trading, this)
    }

    override fun showBuyArrow() = findViewById<ImageView>(R.id.arrow)!!.setImageResource(R.drawable.arrow_buy)

    override fun showSellArrow() = findViewById<ImageView>(R.id.arrow)!!.setImageResource(R.drawable.arrow_sell)

    override fun showTradeContainer() = setVisibility(R.id.tradeContainer, View.VISIBLE)

    override fun showBuySellContainer() = setVisibility(R.id.buySellContainer, View.VISIBLE)

    override fun hideTradeContainer() = setVisibility(R.id.tradeContainer, View.GONE)

    override fun hideBuySellContainer() = setVisibility(R.id.buySellContainer, View.GONE)

    /**
     * A second button, when given, only hides the dialog.
     */
    private fun showDialog(message: Int, isAd: Boolean, firstButton: Int, secondButton: Int?, onFirst: () -> Unit) {
        // A new wrapper on every call; a two-button dialog shown after the one-button game-over
        // dialog has its second button visible again.
        dialog = CustomDialog(findViewById(R.id.dialog)!!)
        dialog.isAd(isAd)
        dialog.setMessage(getString(message))
        dialog.setFirstButtonText(getString(firstButton))
        dialog.setFirstBtnClick { onFirst() }
        // With null, as for game over, no second button is set up, and the tests find laterBtn
        // gone.
        if (secondButton != null) {
            dialog.setSecondButtonText(getString(secondButton))
            dialog.setSecondBtnClick { presenter.hideDialog() }
        }
        dialog.show()
    }

    // startNewGame stops the rates, so they are started again.
    private fun startNewGame() {
        // Order: the game is reset first, the dialog hidden next, and loading restarted last.
        presenter.startNewGame()
        presenter.hideDialog()
        presenter.loadLatestRates()
    }

    /**
     * isAd true makes the ad label visible. The first button hides the dialog before leaving for
     * the account address.
     */
    override fun showCreateAccountDialog() = showDialog(R.string.create_account_message, true, R.string.open, R.string.later) {
        presenter.hideDialog()
        openAppStore(getString(R.string.account_url))
    }

    override fun showNewGameDialog() = showDialog(R.string.new_game_message, false, R.string.yes, R.string.no) { startNewGame() }

    override fun showGameOverDialog() = showDialog(R.string.game_over_message, false, R.string.new_game, null) { startNewGame() }

    override fun makeButtonsUnclickable() = tradeButtons.forEach { findViewById<View>(it)!!.isEnabled = false }

    override fun makeButtonsClickable() = tradeButtons.forEach { findViewById<View>(it)!!.isEnabled = true }

    override fun hideDialog() = dialog.hide()

    /**
     * Clears the saved trades, so a new game starts with an empty history.
     */
    override fun clearTradesHistory() = FileUtils.clearData(this)

    /**
     * A plain explicit intent with no extras; the target builds its screen from saved data alone.
     */
    override fun navigateToActivity(activity: Class<*>) = startActivity(Intent(this, activity))

    override fun openDrawer() = drawer.openDrawer(GravityCompat.START)

    override fun closeDrawer() = drawer.closeDrawer(GravityCompat.START)

    override fun goBack() = finish()

    /**
     * An empty url stands for this app's own page in the app store.
     */
    override fun openAppStore(url: String) =
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url.ifEmpty { "market://details?id=$packageName" })))

    /**
     * activeNetworkInfo is null when no network is active, and the check against true counts that
     * as not connected.
     */
    override fun checkInternetConnection() {
        val network = (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        if (network?.isConnected != true) Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show()
    }
}
