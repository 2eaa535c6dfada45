/*
 * Defines what the presenter needs from the screen: the stored balance and saved game, graph and
 * trade displays, persistence of balance, trades and game state, dialog control and navigation.
 * CommonPresenter calls these methods from the UI thread and from its timer thread.
 */
package com.belvivan.simulator

import java.util.Date

interface CommonView {

    /**
     * Read by restoreGame only when the caller reports an open trade.
     */
    val savedGame: Game

    val lastBalance: Int

    fun saveNewBalance(balanceForDbSave: Int)

    fun showCurrentTime(date: Date?)

    fun showCurrentBalance(balance: Int)

    /**
     * position indexes into rates; the presenter passes only in-range values.
     */
    fun showTradePoint(rates: List<Double>, position: Int, rate: Double)

    fun showStartRate(rate: Double)

    fun showEarnedMoney(earnedMoney: Int)

    fun showDataInGraph(rates: List<Double>)

    /**
     * When isPlaying is false, the presenter passes 0.0, Date(0) and 0.
     */
    fun saveGameState(isPlaying: Boolean, startRate: Double, date: Date?, type: Int)

    fun saveTrade(trading: Trading)

    fun showBuyArrow()

    fun showSellArrow()

    fun showTradeContainer()

    fun showBuySellContainer()

    fun hideTradeContainer()

    fun hideBuySellContainer()
//dialogs
    fun showCreateAccountDialog()

    fun showNewGameDialog()

    fun showGameOverDialog()

    fun makeButtonsUnclickable()

    fun makeButtonsClickable()

    fun hideDialog()

    fun clearTradesHistory()
    //other
    fun navigateToActivity(activity: Class<*>)

    fun openDrawer()

    fun closeDrawer()

    fun goBack()

    fun openAppStore(url: String)

    fun checkInternetConnection()
}
