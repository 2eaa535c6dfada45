package com.belvivan.simulator

import android.view.View
import android.widget.Button
import android.widget.TextView

class CustomDialog// dialog can have 1 or 2 buttons
(private val dialog: View) {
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

    // Set every field before calling this, because values are read only here. A button without a
    // listener is hidden, and its text is not applied.
    fun show() {
        dialog.visibility = View.VISIBLE
        (dialog.findViewById<View>(R.id.isAdd) as TextView).visibility = if (isAd) View.VISIBLE else View.GONE
        (dialog.findViewById<View>(R.id.dialogMessage) as TextView).text = message

        // okBtn is the first button and laterBtn the second.
        val btnFirst = dialog.findViewById<View>(R.id.okBtn) as Button
        if (firstBtnClick != null) {
            btnFirst.visibility = View.VISIBLE
            btnFirst.text = firstButtonText
            btnFirst.setOnClickListener(firstBtnClick)
        } else {
            btnFirst.visibility = View.GONE
        }

        val btnSecond = dialog.findViewById<View>(R.id.laterBtn) as Button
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
