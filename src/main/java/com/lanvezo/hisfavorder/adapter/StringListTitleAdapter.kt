/*
 * Builds the left-hand title rows of a grouped list, one focusable, centered TextView per title
 * string, reusing convertView when the host passes one. Selection state is kept in two places: the
 * selected position, set by setSelectedItem, and selectedId, set by setSelectedId. getView reads
 * both to style the selected row. Focus changes on every row go to the listener given to the
 * constructor.
 */
package com.lanvezo.hisfavorder.adapter

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvezo.hisfavorder.R
import com.lanvezo.ott.ui.view.linearview.adapter.LinearAdapter
import com.lanvezo.ott.utils.ImageUtils
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl

/**
 *分组左侧Title的Adapter
 */
class StringListTitleAdapter(private val focusChangeListener: View.OnFocusChangeListener) : LinearAdapter<String?>(null) {
    //当前选中的CategoryId
    private var selectedId = -1

    //右边列表获取焦点的Id
    private val rightFocusId = View.NO_ID

    @SuppressLint("NewApi")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        //创建默认界面
        val view = convertView ?: View.inflate(parent.context, R.layout.sub_title_text, null)
        val title = ts[position]
        // Reset first because convertView may be recycled from the selected row; only the row at
        // selectedPosition gets selectedId as its id.
        view.id = View.NO_ID
        //设置当前项目可以获取焦点
        view.isFocusable = true
        //设置触摸模式下可以获取焦点
        view.isFocusableInTouchMode = true
        view.tag = title
        // rightFocusId is always View.NO_ID, so no explicit right-focus target is set and default
        // focus search applies.
        view.nextFocusRightId = rightFocusId
        view.onFocusChangeListener = focusChangeListener
        //语音搜索高亮
        view.setOnHoverListener(VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW))
        // The cast requires the root of sub_title_text to be a TextView; any other root view
        // throws ClassCastException here.
        val titleView = view as TextView
        titleView.gravity = Gravity.CENTER
        titleView.text = title
        // Passing 0 for all four sides removes any compound drawables, including ones left on a
        // recycled view.
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        // Only the matching row gets selectedId as its view id plus the checked background and
        // color. Every other row keeps NO_ID from the reset above and gets the unchecked styling.
        if (position == selectedPosition) { //设置选中的item，background和文本颜色
            view.id = selectedId
            ImageUtils.loadRes(R.drawable.sub_category_checked_text_bg_selector, titleView)
            titleView.setTextColor(parent.context.resources.getColor(R.color.sub_category_selected))
        } else {
            ImageUtils.loadRes(R.drawable.sub_category_unchecked_text_bg_selector, titleView)
            titleView.setTextColor(parent.context.resources.getColor(R.color.sub_category_unselected))
        }
        return view
    }

    override fun setSelectedItem(t: Any) {
        // indexOf uses equals and returns -1 for an item that is absent. For example, with titles
        // "A" and "B", passing "B" selects 1.
        setSlectedPosition((ts as List<Any?>).indexOf(t))
    }

    /**
     * 设置当前选中的
     */
    fun setSelectedId(categoryListSelectedId: Int) {
        // Only stores the value; it appears on the selected row the next time getView builds that
        // row.
        selectedId = categoryListSelectedId
    }
}
