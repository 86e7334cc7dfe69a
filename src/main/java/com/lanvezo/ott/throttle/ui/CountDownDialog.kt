/*
 * Full-screen dialog that loads screen-saver data off the main thread and then counts down ten
 * seconds before launching the saver. tryShow starts the load. Success stores the item and failure
 * clears it, and either way the dialog shows and starts the countdown on the main thread. At the
 * last tick a loaded item closes the dialog and hands over to ScreenSaver; with no item, the
 * listener is told and a default view is shown in the still-open dialog. A key release or dismiss
 * stops both subscriptions.
 */
package com.lanvezo.ott.throttle.ui

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem
import com.lanvezo.ott.screensaver.Config
import com.lanvezo.ott.screensaver.ScreenSaver
import com.lanvezo.ott.throttle.R
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class CountDownDialog (context : Context) : Dialog(context, R.style.FullScreenDialog) {
    /**
     * Placed before the view properties because initializers run in declaration order, and
     * findViewById needs the content view already set.
     */
    init {
        setContentView(R.layout.dialog_count_down_layout)
    }

    private val countDownTitle : TextView = findViewById(R.id.count_down_text)
    private val defaultErrorDialog : View = findViewById(R.id.default_error_dialog)
    private val countDownTitleString = context.getString(R.string.count_down_title)
    private var countDownDispose: Disposable? = null
    private var getDrawableDispose : Disposable? = null
    private var screenItem : ScreenSaverItem? = null
    /**
     * Tick 3 shows 7 and tick 10 shows 0; only tick 10 acts, and only while the dialog is still
     * showing.
     */
    private val countDownConsumer: Consumer<Long> = Consumer { time ->
        LogUtils.showLog("CountDownDialog", "count down time = $time")
        countDownTitle.text = String.format(countDownTitleString, 10- time)

        if(time == 10L && isShowing){
            if(null != screenItem) {
                // Dismissing first disposes the countdown. If the item has no images,
                // goToScreenSaver shows nothing and the dialog is already gone.
                dismiss()
                goToScreenSaver(screenItem)
            } else {
                //走默认屏保流程
                if (null != mDefaultSaverListener)
                    mDefaultSaverListener?.onDefaultSaverShow()
                // Here the dialog stays open, with the default view shown after the countdown has
                // finished.
                showDefault()
            }
        }
    }
    /**
     * Emits 0 through 10, eleven values one second apart, with the first at once, and then
     * completes.
     */
    private val countDownObservable  : Observable<Long> = Observable.intervalRange(0, 11, 0, 1, TimeUnit.SECONDS)

    private val drawableConsumer: Consumer<ScreenSaverItem> = Consumer { item ->
        LogUtils.showLog("CountDownDialog", "success drawable = $item")
        screenItem = item
        showCoutDownDialog()
    }

    /**
     * Any load failure, including a missing item, still shows the countdown, which then ends on
     * the default path.
     */
    private val drawableErrorConsumer: Consumer<Throwable> = Consumer {
        LogUtils.showLog("CountDownDialog", "error drawable")
        screenItem = null
        showCoutDownDialog()
    }

    private var mDefaultSaverListener : DefaultSaver? = null

    fun setDefaultSaverListener(listener : DefaultSaver?){
        this.mDefaultSaverListener = listener
    }

    /**
     * The body runs again on every subscription, so each tryShow reloads. With the local switch
     * off, only the default saver data is loaded.
     */
    private val drawableObservable : Observable<ScreenSaverItem> = Observable.create { e: ObservableEmitter<ScreenSaverItem> ->
        val ssItem : ScreenSaverItem? = if(!Config.checkLocalSwitch()) {
             ScreenSaver.loadOnlyDefaultSaverData()
        } else {
            ScreenSaver.loadScreenSaverData()
        }

        if (null != ssItem) {
            e.onNext(ssItem)
        } else {
            // A null item is turned into an error so that it reaches drawableErrorConsumer.
            e.onError(Exception("获取网络屏保配置失败"))
        }
    }

    private fun goToScreenSaver(screenItem: ScreenSaverItem?): Boolean {
        var showScreenSave = false
        LogUtils.debug("CountDownDialog", "[startScreenSave]")

        if (screenItem == null) {
            LogUtils.warn("CountDownDialog", "[startScreenSave] ssItem is null")
        } else {

            // Null images count as none.
            if ((screenItem.imgs?.size ?: 0) <= 0) {
                LogUtils.warn("CountDownDialog", "[startScreenSave] no available resource")
            } else {
                ScreenSaver.showScreenSaver(context, screenItem)
                showScreenSave = true
            }
        }

        return showScreenSave
    }

    private fun showCoutDownDialog(){
        show()
        // Stops any earlier countdown so that two never tick at once.
        countDownDispose?.dispose()
        countDownDispose = countDownObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe (countDownConsumer)
    }

    private fun showDefault(){
        defaultErrorDialog.visibility = View.VISIBLE
    }

    fun tryShow(){
        // Cancels a load that is still pending before starting a new one.
        getDrawableDispose?.dispose()
        getDrawableDispose = drawableObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe (drawableConsumer, drawableErrorConsumer)
    }

    override fun dismiss() {
        // The listener is called only when there is no item. For example, a key pressed after the
        // default view appeared reports true, and one pressed during the countdown reports false.
        if(null == screenItem && null != mDefaultSaverListener)
            mDefaultSaverListener?.onDefaultSaverDismiss(defaultErrorDialog.visibility == View.VISIBLE)
        // Hidden again so that the next showing starts without the default view.
        defaultErrorDialog.visibility = View.GONE
        getDrawableDispose?.dispose()
        countDownDispose?.dispose()
        super.dismiss()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Any key release closes the dialog before normal key handling.
        dismiss()
        return super.onKeyUp(keyCode, event)
    }


    /**
     * Lets the owner react when the default-saver path starts and when the dialog closes without
     * an item.
     */
    interface DefaultSaver{
        fun onDefaultSaverShow()
        //@param : hasShowed  默认屏保是否显示过
        fun onDefaultSaverDismiss(hasShowed : Boolean)
    }
}
