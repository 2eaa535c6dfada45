/*
 * Runs MainActivity under Robolectric and checks, through real clicks, lifecycle steps and the
 * views, prefs and trade file they change, how trades open and close, how balance and history
 * follow, and how dialogs, the drawer, rotation and store links behave. The rate timer ticks on
 * its own thread, so until idles the main looper and sleeps in turns until a condition holds.
 * Tests that need known prices let one tick arrive, stop the timer and put their own list into the
 * presenter's loadedRates, whose last value then acts as the current rate. The pause after each
 * test stops the timer again.
 */
package com.belvivan.simulator

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The same application the activity uses, so prefs and trade files written here are what it
     * reads. Robolectric gives each test a fresh one, which is why an untouched balance reads
     * 1000.
     */
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, not a stored value, so after recreate it returns the new instance.
     */
    private val activity get() = controller.get()
    private val chart get() = activity.findViewById<LineChart>(R.id.chart)!!

    private fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun stopRates() {
        // Stops the rate timer, so that its thread does not keep ticking after the test.
        controller.pause()
    }

    /** The timer's ticks come from its own thread: the main looper runs until they have arrived. */
    private fun until(condition: () -> Boolean) {
        // Ten seconds of wall time; after that, check throws IllegalStateException with "timed
        // out".
        val end = System.currentTimeMillis() + 10000
        while (true) {
            // Runs whatever the timer posted through runOnUiThread and moves the looper clock 10
            // ms; the sleep below gives the timer thread real time to post more.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Starts, waits for the first tick, then stops the timer and gives the presenter these rates. */
    private fun startWithRates(vararg rates: Double) {
        start()
        // The first tick is known to have arrived once the chart holds data.
        until { chart.data != null }
        // The timer is stopped before the rates are set, so no later tick replaces them. For
        // example, with (1.128, 1.1285) a buy starts at 1.1285, drawn at x 1, its index.
        activity.presenter.stopLoadingRates()
        activity.presenter.loadedRates = rates.toList()
    }

    /**
     * performClick returns true only when a listener is set, so a button with no listener fails
     * here.
     */
    private fun click(id: Int) = assertTrue(activity.findViewById<View>(id)!!.performClick())

    /**
     * root allows reading views of another activity or of one list row.
     */
    private fun text(id: Int, root: View = activity.window.decorView) = root.findViewById<TextView>(id)!!.text.toString()

    private fun visibility(id: Int) = activity.findViewById<View>(id)!!.visibility

    private fun enabled(id: Int) = activity.findViewById<View>(id)!!.isEnabled

    /**
     * Index 1 is the start-point set; index 0 is the rate line.
     */
    private fun pointOnChart() = chart.data.dataSets[1]

    /**
     * The Robolectric shadow records which resource id the arrow drawable was loaded from.
     */
    private fun arrow() = shadowOf(activity.findViewById<ImageView>(R.id.arrow)!!.drawable).createdFromResId

    @Test
    fun startShowsSavedBalanceAndResumeReadsItAgain() {
        start()
        assertEquals(Utils.intToDollarsString(1000), text(R.id.balance))
        SharedPrefs.setBalance(context, 250)
        // Pause and resume without recreating the activity; only the resume step can show the new
        // 250.
        controller.pause().resume()
        assertEquals(Utils.intToDollarsString(250), text(R.id.balance))
    }

    @Test
    fun ratesTickDrawsThirtyRatesOnTheChart() {
        start()
        until { chart.data != null }
        val line = chart.data.dataSets.single().entries
        // One tick fills the chart with 30 rates, drawn in loadedRates order.
        assertEquals(30, line.size)
        assertEquals(activity.presenter.loadedRates.map { it.toFloat() }, line.map { it.y })
        assertTrue(chart.axisLeft.valueFormatter is MyYAxisValueFormatter)
    }

    @Test
    fun buyOpensTradePanelMarksStartPointAndSavesState() {
        startWithRates(1.128, 1.1285)
        click(R.id.buyBtn)
        assertEquals(View.GONE, visibility(R.id.buySellContainer))
        assertEquals(View.VISIBLE, visibility(R.id.tradeContainer))
        assertEquals(Utils.doubleToString(1.1285), text(R.id.startRate))
        assertEquals(Utils.dateToString(activity.presenter.game!!.date), text(R.id.time))
        assertEquals(R.drawable.arrow_buy, arrow())
        val point = pointOnChart().entries.single()
        assertEquals(1f, point.x)
        assertEquals(1.1285f, point.y)
        assertTrue(pointOnChart().valueFormatter is MyDataValueFormatter)
        assertTrue(SharedPrefs.wasPlaying(context))
        assertEquals(Game.TYPE_BUY, SharedPrefs.getLastGame(context).type)
    }

    /**
     * Unlike startWithRates, the timer is started again here, so the trade is priced by real
     * ticks.
     */
    @Test
    fun tickWhileTradingShowsEarnedMoneyAndMovesStartPoint() {
        start()
        until { chart.data != null }
        activity.presenter.stopLoadingRates()
        click(R.id.buyBtn)
        val startRate = activity.presenter.game!!.startRate
        controller.pause().resume()
        // Both the earned text and the second data set come with a tick that arrives while the
        // trade is open.
        until { text(R.id.earnedMoney).isNotEmpty() && chart.data.dataSets.size == 2 }
        // The expected sum for a buy: the rise from the start rate to the latest rate, times
        // 100000.
        val earned = ((activity.presenter.loadedRates.last() - startRate) * 100000).toInt()
        assertEquals(Utils.intToDollarsString(earned), text(R.id.earnedMoney))
        assertEquals(26f, pointOnChart().entries.single().x)
    }

    @Test
    fun closeAddsResultToBalanceAndHistory() {
        startWithRates(1.128)
        click(R.id.buyBtn)
        activity.presenter.loadedRates = listOf(1.1282)
        click(R.id.closeBtn)
        assertEquals(Utils.intToDollarsString(1020), text(R.id.balance))
        assertEquals(1020, SharedPrefs.getBalance(context))
        val trade = FileUtils.getTrades(context).single()
        // A rise from 1.128 to 1.1282 is 0.0002, worth 20 at 100000 per unit of rate; the balance
        // goes from 1000 to 1020.
        assertEquals(20, trade.earnedMoney)
        assertEquals(1.128, trade.rate, 0.0)
        assertEquals(View.VISIBLE, visibility(R.id.buySellContainer))
        assertEquals(View.GONE, visibility(R.id.tradeContainer))
        assertEquals(Utils.intToDollarsString(0), text(R.id.earnedMoney))
        assertFalse(SharedPrefs.wasPlaying(context))
    }

    @Test
    fun sellEarnsTheOppositeOfABuyAndABalanceOfOneGoesOn() {
        // 21 less the 20 that this sell loses leaves 1, enough for the game to go on without the
        // game-over dialog.
        SharedPrefs.setBalance(context, 21)
        startWithRates(1.128)
        click(R.id.sellBtn)
        assertEquals(R.drawable.arrow_sell, arrow())
        assertEquals(Game.TYPE_SELL, SharedPrefs.getLastGame(context).type)
        activity.presenter.loadedRates = listOf(1.1282)
        click(R.id.closeBtn)
        assertEquals(-20, FileUtils.getTrades(context).single().earnedMoney)
        assertEquals(1, SharedPrefs.getBalance(context))
        assertEquals(View.GONE, visibility(R.id.dialog))
        assertTrue(enabled(R.id.buyBtn))
    }

    @Test
    fun closeThatLeavesNoBalanceEndsTheGameAndItsButtonStartsANewOne() {
        // A buy at 1.1282 closed at 1.128 loses 20, taking the balance of 20 to 0, which ends the
        // game.
        SharedPrefs.setBalance(context, 20)
        startWithRates(1.1282)
        click(R.id.buyBtn)
        activity.presenter.loadedRates = listOf(1.128)
        click(R.id.closeBtn)
        assertEquals(View.VISIBLE, visibility(R.id.dialog))
        assertEquals(context.getString(R.string.game_over_message), text(R.id.dialogMessage))
        assertEquals(View.GONE, visibility(R.id.laterBtn))
        assertFalse(enabled(R.id.buyBtn))
        // Kept to see the new game's first tick replace the data, as loadLatestRates is called
        // again.
        val before = chart.data
        click(R.id.okBtn)
        assertEquals(Utils.intToDollarsString(1000), text(R.id.balance))
        assertEquals(View.GONE, visibility(R.id.dialog))
        assertTrue(enabled(R.id.buyBtn))
        until { chart.data !== before }
        // A later dialog with two buttons shows its second one again.
        click(R.id.navNewGame)
        assertEquals(View.VISIBLE, visibility(R.id.laterBtn))
    }

    @Test
    fun restartWithSavedTradeShowsItAndFindsItsStartPoint() {
        val date = Date()
        SharedPrefs.setGameState(context, true, 1.1289, date, Game.TYPE_BUY)
        // Only created, never started or resumed, so no timer runs and the views show just what
        // onCreate restored.
        controller = Robolectric.buildActivity(MainActivity::class.java).create()
        assertEquals(View.VISIBLE, visibility(R.id.tradeContainer))
        assertEquals(Utils.doubleToString(1.1289), text(R.id.startRate))
        assertEquals(Utils.dateToString(date), text(R.id.time))
        // The expected x of 1 is the index of 1.128901, the rate of the three nearest the saved
        // 1.1289, not the position 26 passed in.
        activity.presenter.setStartPointOnGraph(listOf(1.1, 1.128901, 1.2), 26, 1.1289)
        assertEquals(1f, pointOnChart().entries.single().x)
    }

    @Test
    fun rotationHandsOpenTradeAndRatesToTheNewScreen() {
        startWithRates(1.1285)
        click(R.id.buyBtn)
        val presenter = activity.presenter
        // Recreate goes through onRetainNonConfigurationInstance, so the new activity gets the
        // same presenter object.
        controller.recreate()
        assertSame(presenter, activity.presenter)
        assertEquals(View.VISIBLE, visibility(R.id.tradeContainer))
        assertEquals(Utils.doubleToString(1.1285), text(R.id.startRate))
        // Recreate also resumes, so the timer runs again and its next tick reaches the new views.
        until { text(R.id.earnedMoney).isNotEmpty() }
    }

    @Test
    fun newGameDialogSettlesOpenTradeAndResetsBalanceAndHistory() {
        SharedPrefs.setBalance(context, 500)
        startWithRates(1.128)
        click(R.id.buyBtn)
        click(R.id.navNewGame)
        assertEquals(View.VISIBLE, visibility(R.id.dialog))
        // While the dialog is up the close button is disabled; "later" hides it and the trade
        // stays open.
        assertFalse(enabled(R.id.closeBtn))
        click(R.id.laterBtn)
        assertEquals(View.GONE, visibility(R.id.dialog))
        assertTrue(enabled(R.id.closeBtn))
        assertEquals(View.VISIBLE, visibility(R.id.tradeContainer))
        click(R.id.navNewGame)
        val before = chart.data
        // Confirming resets the balance from 500 to 1000, clears the trade history and leaves no
        // trade open.
        click(R.id.okBtn)
        assertEquals(View.GONE, visibility(R.id.dialog))
        assertEquals(Utils.intToDollarsString(1000), text(R.id.balance))
        assertEquals(1000, SharedPrefs.getBalance(context))
        assertTrue(FileUtils.getTrades(context).isEmpty())
        assertEquals(View.VISIBLE, visibility(R.id.buySellContainer))
        assertFalse(SharedPrefs.wasPlaying(context))
        until { chart.data !== before }
    }

    @Test
    fun historyFromDrawerListsSavedTradesInColourWithSignedTotal() {
        val date = Date()
        // Sums 25, -10 and 0 to a total of 15, shown with a plus sign.
        FileUtils.saveTradeToJson(Trading(Constants.CURRENCY_PAIR, date, 1.12345, 25), context)
        FileUtils.saveTradeToJson(Trading(Constants.CURRENCY_PAIR, date, 1.12, -10), context)
        FileUtils.saveTradeToJson(Trading(Constants.CURRENCY_PAIR, date, 1.13, 0), context)
        start()
        click(R.id.navTrades)
        // Pops the intent the shadow recorded, and builds TradesActivity from it as the system
        // would.
        val intent = shadowOf(activity).nextStartedActivity
        val trades = Robolectric.buildActivity(TradesActivity::class.java, intent).setup().get()
        assertEquals("+" + Utils.intToDollarsString(15), text(R.id.totalEarned, trades.window.decorView))
        val list = trades.findViewById<RecyclerView>(R.id.recyclerView)!!
        // A RecyclerView makes its rows only during layout, so it is measured and laid out by hand
        // at a size that holds all three.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        assertEquals(3, list.childCount)
        val first = list.getChildAt(0)
        assertEquals(Constants.CURRENCY_PAIR, text(R.id.currencyPair, first))
        assertEquals(Utils.dateToString(date), text(R.id.date, first))
        assertEquals(Utils.doubleToString(1.12345), text(R.id.rate, first))
        val colours = listOf(R.color.greenLight, R.color.redLight, android.R.color.white)
        // Positive sums get a plus sign, the others a leading space; green, red and white follow
        // the sign.
        listOf("+25$", " -10$", " 0$").forEachIndexed { i, earned ->
            val view = list.getChildAt(i).findViewById<TextView>(R.id.earned)!!
            assertEquals(earned, view.text.toString())
            assertEquals(ContextCompat.getColor(context, colours[i]), view.currentTextColor)
        }
    }

    @Test
    fun menuButtonOpensDrawerAndBackClosesItThenLeaves() {
        start()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer)!!
        // computeScroll stands in for the frames that slide the drawer, which Robolectric does not draw.
        click(R.id.menuBtn)
        until { drawer.computeScroll().let { drawer.isDrawerOpen(GravityCompat.START) } }
        activity.onBackPressed()
        until { drawer.computeScroll().let { !drawer.isDrawerOpen(GravityCompat.START) } }
        // The first back press only closed the drawer.
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rateAppOpensThisAppsStorePage() {
        start()
        click(R.id.navRateApp)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The fallback that openAppStore uses for an empty url, built from this package's id.
        assertEquals("market://details?id=com.belvivan.simulator", intent.dataString)
    }

    @Test
    fun createAccountOfferShowsAdLabelAndOpensItsAddress() {
        start()
        click(R.id.navCreateAccount)
        assertEquals(View.VISIBLE, visibility(R.id.dialog))
        // isAdd is the ad label, shown because this dialog is opened with isAd true.
        assertEquals(View.VISIBLE, visibility(R.id.isAdd))
        assertFalse(enabled(R.id.buyBtn))
        click(R.id.laterBtn)
        assertEquals(View.GONE, visibility(R.id.dialog))
        assertTrue(enabled(R.id.buyBtn))
        // "Later" opens nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        click(R.id.navCreateAccount)
        click(R.id.okBtn)
        assertEquals(View.GONE, visibility(R.id.dialog))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(context.getString(R.string.account_url), intent.dataString)
    }

    @Test
    fun startWithoutConnectionSaysSo() {
        start()
        // Robolectric's connectivity shadow starts with a connected network, so the first start
        // shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast())
        controller.pause()
        // With no active network, the next activity's start shows the no-internet toast.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        start()
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
    }
}
