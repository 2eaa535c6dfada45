/*
 * Runs the trading screen of a rate simulator: it connects a CommonView, a rate source
 * (DataLoader) and at most one open trade held in a Game. loadLatestRates starts a Timer that
 * fetches rates every 5000 ms on a background thread and redraws the graph; while a trade is open,
 * each tick also updates the running profit and the trade marker. Buy and sell open a trade at the
 * newest loaded rate, and closing settles profit into the balance, records a Trading and clears
 * the game. Each change of trade state is written through view.saveGameState so restoreGame can
 * rebuild it, and every view call uses !!, so a view must be attached.
 */
package com.belvivan.simulator

import android.util.Log

import java.util.Date
import java.util.Timer
import java.util.TimerTask

class CommonPresenter(var view: CommonView?) {
    /**
     * Set only by restoreGame; the next setStartPointOnGraph call consumes it once, to find the
     * saved start rate in fresh data instead of trusting the given index.
     */
    private var gameRestored: Boolean = false
    /**
     * Replaced on every timer tick and read by the button handlers; it stays empty until the first
     * fetch, and then a new trade keeps Game's default startRate.
     */
    var loadedRates = listOf<Double>()
    var ratesLoader = DataLoader()
    //  current game
    var game: Game? = null
    var isPlaying = false
    /**
     * Each tick passes this minus 3 back into setStartPointOnGraph, so a marker at 20 moves to 17,
     * then 14, and stops being drawn once the index drops below 0.
     */
    var lastStartPointPos: Int = 0
    /**
     * A cancelled java.util.Timer can't schedule again, so stopLoadingRates sets timerIsCanceled
     * and loadLatestRates builds a new Timer.
     */
    private var ratesTimer = Timer()
    private var timerIsCanceled: Boolean = false


    companion object {
        const val LOG_TAG = "CommonPresenter"
    }

    fun attachNewView(mainView: CommonView) {
        view = mainView
    }

    fun detachOldView() {
        view = null
    }

    fun backButtonPressed(isDrawerOpened: Boolean) {
        if (isDrawerOpened)
            view!!.closeDrawer()
        else
            view!!.goBack()
    }

    fun navMenuButtonClicked() {
        view!!.openDrawer()
    }

    fun loadLatestRates() {
        showCurrentBalance()
        if (timerIsCanceled)
            ratesTimer = Timer()
        // Delay 0 and period 5000 ms; the catch inside run keeps any failure, including a detached
        // view, from ending the timer thread.
        ratesTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                try {
                    loadedRates = ratesLoader.getLatestRates()
                    view!!.showDataInGraph(loadedRates)
                    if (isPlaying) {
                        updateEarnedMoney()
                        setStartPointOnGraph(loadedRates, lastStartPointPos - 3, game!!.startRate)
                    }
                } catch (e: Exception) {
                    Log.d(LOG_TAG, "fetching ratesLoader: ${e.message}")
                }
            }
        }, 0, 5000L)
    }

    fun stopLoadingRates() {
        ratesTimer.cancel()
        timerIsCanceled = true
    }

    fun buyButtonClicked() {
        startTrading(Game.TYPE_BUY)
        view!!.showBuyArrow()
    }

    fun sellButtonClicked() {
        startTrading(Game.TYPE_SELL)
        view!!.showSellArrow()
    }

    /**
     * isPlaying is cleared and saved before settling. Profit is the rate change times 100000,
     * truncated toward zero: start 1.12880 and end 1.12895 give 15 for a buy and -15 for a sell,
     * which is added to the balance.
     */
    fun closeTradeButtonClicked() {
        if (isPlaying) {
            isPlaying = false
            saveGameStateToSharedPrefs()
            if (loadedRates.isNotEmpty())
                game!!.endRate = loadedRates.last()
            val startRate = game!!.startRate
            val endRate = game!!.endRate
            val earnedIntMoney = calculateEarnedMoney(startRate, endRate)
            val earned = earnedOrNot(earnedIntMoney)
            game!!.currentBalance = game!!.currentBalance + earned
            val trading =
                Trading(Constants.CURRENCY_PAIR, game!!.date!!, game!!.startRate, earned)
            view!!.hideTradeContainer()
            view!!.showBuySellContainer()
            view!!.showCurrentBalance(game!!.currentBalance)
            view!!.showEarnedMoney(0)
            view!!.saveNewBalance(game!!.currentBalance)
            view!!.saveTrade(trading)
            if (loadedRates.isNotEmpty()) {
                view!!.showDataInGraph(loadedRates)
            }
            checkIfBalancePositive()
            // With game null, the next trade builds a new Game from view.lastBalance.
            game = null
        }
        // Runs even with no open trade, so startNewGame also writes the cleared state.
        saveGameStateToSharedPrefs()
    }

    /**
     * Keeps an existing game, such as a restored one, and only changes its type, start rate and
     * date; with no rates loaded, the index passed on is -1, which setStartPointOnGraph ignores.
     */
    private fun startTrading(type: Int) {
        if (game == null)
            game = Game(view!!.lastBalance)
        game!!.type = type
        if (loadedRates.isNotEmpty())
            game!!.startRate = loadedRates.last()
        isPlaying = true
        game!!.date = Date()
        view!!.hideBuySellContainer()
        view!!.showTradeContainer()
        view!!.showStartRate(game!!.startRate)
        view!!.showCurrentTime(game?.date)
        setStartPointOnGraph(loadedRates, loadedRates.size - 1, game!!.startRate)
        saveGameStateToSharedPrefs()
    }

    private fun saveGameStateToSharedPrefs() {
        if (isPlaying)
            view!!.saveGameState(isPlaying, game!!.startRate, game!!.date, game!!.type)
        else view!!.saveGameState(isPlaying, 0.0, Date(0), 0)
    }

    /**
     * Only restores state and views; rate loading must be started separately.
     */
    fun restoreGame(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        if (isPlaying) {
            gameRestored = true
            game = view!!.savedGame
            view!!.hideBuySellContainer()
            view!!.showTradeContainer()
            view!!.showStartRate(game!!.startRate)
            view!!.showCurrentTime(game!!.date)
            saveGameStateToSharedPrefs()
        }
    }

    fun setStartPointOnGraph(rates: List<Double>, pos: Int, startRate: Double) {
        var matchedPos = pos
        // Scans newest to oldest for the first rate equal to the saved start rate at 5 decimals;
        // if none matches, pos is kept.
        if (gameRestored) {
            for (i in rates.size - 1 downTo 0) {
                val doubleRoundedToFiveDigitsLoaded = Utils.roundDouble(rates[i], 5)
                val doubleRoundedToFiveDigitsSaved = Utils.roundDouble(game!!.startRate, 5)
                if (doubleRoundedToFiveDigitsLoaded == doubleRoundedToFiveDigitsSaved) {
                    matchedPos = i
                    break
                }
            }
            Log.d("restored", "" + matchedPos)
            gameRestored = false
        }
        // Keeps the index within 0 to rates.size - 1, as CommonView.showTradePoint requires.
        if (matchedPos > -1 && matchedPos < rates.size) {
            lastStartPointPos = matchedPos
            view!!.showTradePoint(rates, lastStartPointPos, startRate)
        }
    }

    /**
     * Called only from the timer right after a fetch, so last() reads the fresh list.
     */
    fun updateEarnedMoney() {
        val startRate = game!!.startRate
        val endRate = loadedRates.last()
        val earnedIntMoney = calculateEarnedMoney(startRate, endRate)
        val earnedMoney = earnedOrNot(earnedIntMoney)
        view!!.showEarnedMoney(earnedMoney)
    }

    private fun calculateEarnedMoney(startRate: Double, endRate: Double): Int {
        val difference = (endRate - startRate) * 100000
        return difference.toInt()
    }

    private fun earnedOrNot(i: Int): Int {
        // a buy keeps the sign, anything else is a sell
        return if (game!!.type == Game.TYPE_BUY)
            i
        else
            i * -1
    }

    private fun showCurrentBalance() {
        view!!.showCurrentBalance(view!!.lastBalance)
    }

    /**
     * Checks the balance the view reports; closeTradeButtonClicked calls it after saveNewBalance.
     */
    fun checkIfBalancePositive() {
        if (view!!.lastBalance <= 0) {
            showGameOverDialog()
        }
    }

    /**
     * Stops the timer, then settles any open trade before the balance is reset to START_BALANCE
     * and history is cleared; rates stay stopped until loadLatestRates runs again.
     */
    fun startNewGame() {
        stopLoadingRates()
        closeTradeButtonClicked()
        view!!.saveNewBalance(Constants.START_BALANCE)
        view!!.clearTradesHistory()
        showCurrentBalance()
    }
    //dialogs
    fun showCreateAccountDialog() {
        view!!.showCreateAccountDialog()
        view!!.makeButtonsUnclickable()
    }

    fun showNewGameDialog() {
        view!!.showNewGameDialog()
        view!!.makeButtonsUnclickable()
    }

    fun showGameOverDialog() {
        view!!.showGameOverDialog()
        view!!.makeButtonsUnclickable()
        // Stopping the timer freezes the graph behind the game-over dialog.
        stopLoadingRates()
    }

    fun hideDialog() {
        view!!.hideDialog()
        view!!.makeButtonsClickable()
    }

    fun openActivity(activity: Class<*>) {
        view!!.navigateToActivity(activity)
    }

    fun goRateApp() {
        view!!.openAppStore("")
    }

    fun checkInternetConnection() {
        view!!.checkInternetConnection()
    }

}
