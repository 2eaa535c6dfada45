/*
 * Drives an in-layout panel as a dialog with a message, an optional ad label and up to two
 * buttons. The setters only store values; nothing reaches the child views until show copies them
 * over, so a change made after show appears only on the next show. hide just sets the panel to
 * GONE and keeps the stored values, so calling show again redisplays the same content.
 */
package com.belvivan.simulator

import android.view.View
import android.widget.Button
import android.widget.TextView

// dialog can have 1 or 2 buttons
class CustomDialog(private val dialog: View) {
    /**
     * Controls whether the isAdd label is shown; it is set through isAd(Boolean).
     */
    private var isAd: Boolean = false
    private var firstButtonText: String = ""
    private var secondButtonText: String = ""
    private var message: String = ""
    private var firstBtnClick: View.OnClickListener? = null
    private var secondBtnClick: View.OnClickListener? = null

    fun setMessage(str: String) {
        message = str
    }

    fun setFirstButtonText(str: String) {
        firstButtonText = str
    }

    fun setSecondButtonText(str: String) {
        secondButtonText = str
    }

    fun setFirstBtnClick(onClickListener: View.OnClickListener) {
        firstBtnClick = onClickListener
    }

    fun setSecondBtnClick(onClickListener: View.OnClickListener) {
        secondBtnClick = onClickListener
    }

    fun show() {
        dialog.visibility = View.VISIBLE
        // findViewById with !! throws if the panel lacks these ids.
        dialog.findViewById<TextView>(R.id.isAdd)!!.visibility = if (isAd) View.VISIBLE else View.GONE
        dialog.findViewById<TextView>(R.id.dialogMessage)!!.text = message

        val btnFirst = dialog.findViewById<Button>(R.id.okBtn)!!
        // A button is shown only when its listener was set; text set without a listener never
        // appears.
        if (firstBtnClick != null) {
            btnFirst.visibility = View.VISIBLE
            btnFirst.text = firstButtonText
            btnFirst.setOnClickListener(firstBtnClick)
        } else {
            btnFirst.visibility = View.GONE
        }

        val btnSecond = dialog.findViewById<Button>(R.id.laterBtn)!!
        if (secondBtnClick != null) {
            btnSecond.visibility = View.VISIBLE
            btnSecond.text = secondButtonText
            btnSecond.setOnClickListener(secondBtnClick)
        } else {
            btnSecond.visibility = View.GONE
        }
    }

    fun hide() {
        dialog.visibility = View.GONE
    }

    fun isAd(isAd: Boolean) {
        this.isAd = isAd
    }
}
