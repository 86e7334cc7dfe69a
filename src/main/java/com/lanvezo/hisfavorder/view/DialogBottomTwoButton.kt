/*
 * Shows a dialog anchored to the bottom of the screen with two buttons whose clicks both go to one
 * listener passed in by the caller. onCreate inflates the layout, wires clicks, a selector
 * drawable and a voice hover listener onto each button, then stretches the window to the display's
 * full width.
 */
package com.lanvezo.hisfavorder.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.lanvezo.hisfavorder.R
import com.lanvezo.ott.framework.BesTVBaseDialog
import com.lanvezo.ott.utils.ImageUtils
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl
import com.lanvezo.ott.voice.view.BestvButton

/**
 * Two button
 */
class DialogBottomTwoButton(context: Context, theme: Int, private val listener: View.OnClickListener)     //创建1个item项事件接口
    : BesTVBaseDialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bottom_two_button)
        // Both buttons share this listener, so it must tell them apart by view id.
        findViewById<BestvButton>(R.id.btn_delete_one_by_one).setOnClickListener(listener)
        findViewById<BestvButton>(R.id.btn_delete_all).setOnClickListener(listener)

        ImageUtils.loadRes(R.drawable.dialog_two_button_selector, findViewById<BestvButton>(R.id.btn_delete_one_by_one))
        ImageUtils.loadRes(R.drawable.dialog_two_button_selector,findViewById<BestvButton>(R.id.btn_delete_all))
        findViewById<BestvButton>(R.id.btn_delete_one_by_one).setOnHoverListener(VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW))
        findViewById<BestvButton>(R.id.btn_delete_all).setOnHoverListener(VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW))
        setDialogSize()
    }

    private fun setDialogSize() {
            val dialogWindow = this.window
            val lp = dialogWindow!!.attributes
            dialogWindow.setGravity(Gravity.BOTTOM)
            val wm = this.context
                    .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val d = wm.defaultDisplay
            // The width is taken from the default display, so the dialog spans the screen edge to
            // edge, while the height keeps its existing value.
            lp.width = d.width
            // Assigning the attributes back is what applies the changed width to the window.
            dialogWindow.attributes = lp
    }
}
