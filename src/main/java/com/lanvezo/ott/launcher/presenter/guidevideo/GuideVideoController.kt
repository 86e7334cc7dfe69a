/*
 * Runs a looping guide slot for one Recommend and shows its items one by one on the attached
 * GuideVideoView. The item list and current index live in the shared GuideVideoPersistent, so
 * another controller for the same recommend can resume from the same place. For each item the
 * poster loads first. If video play is on, a play URL is fetched, or reused from the persistent
 * cache, and a GuideVideoPlayer prepares it on playerHandler. Playback end, playback error, an
 * unusable URL or disabled video schedule displayNextItem, which moves the stored index forward
 * and wraps to zero. Most callbacks first check that a view is attached and still shows this
 * recommend, so detaching the view stops the cycle.
 */
package com.lanvezo.ott.launcher.presenter.guidevideo

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.proxy.throttle.ThrottleProxy
import com.lanvezo.ott.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.cell.loopguide.GuideVideoView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class GuideVideoController(private val recommend: Recommend, private val persistent: GuideVideoPersistent, private val playerHandler: Handler) {
    /**
     * Display work and the auto-advance timer all go through this main-looper handler, so
     * release() can cancel every pending post with one call.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    private var player: GuideVideoPlayer? = null
    private var view: GuideVideoView? = null
    /**
     * Set by start() and cleared only by release(). displayNextItem does nothing while it is
     * false, so a timer that fires after release cannot advance the index.
     */
    private var started = false

    fun getCurrentPlayUrl(): String? {
        return currentPlayUrl
    }

    /**
     * Holds the URL given to the current player. releasePlayer() resets it to null.
     */
    private var currentPlayUrl: String? = null
    /**
     * When false, each item shows only its poster and the slot advances every 5000 ms.
     */
    private var playVideo = true

    /**
     * Wraps the stored index around the list. With 3 cached items and index 2, the next index is
     * 3, which is >= 3, so it becomes 0. A missing or empty list gives nItems 0, so the index
     * becomes 0 and displayCurrentItemOnUiThread posts nothing.
     */
    private val displayNextItem = Runnable {
        if (started) {
            val items = persistent.getCachedItems(recommend)
            val nItems = items?.size ?: 0
            var index = persistent.getCurrentIndex(recommend) + 1
            if (index < 0 || index >= nItems) {
                index = 0
            }
            persistent.setCurrentIndex(recommend, index)
            displayCurrentItemOnUiThread()
        }
    }

    fun getView(): GuideVideoView? {
        return view
    }

    fun setView(view: GuideVideoView?) {
        this.view = view
    }

    /**
     * Does nothing unless the attached view shows this recommend, and a second call only logs. If
     * items are already cached, display resumes at the stored index. Otherwise the list is built
     * first.
     */
    fun start() {
        val view = view
        if (view == null || view.recommend != recommend) {
            return
        }
        if (started) {
            LogUtils.debug(TAG, "[start] controller@" + hashCode()
                    + " already started")
        } else {
            started = true
            LogUtils.debug(TAG, "[start] controller@" + hashCode()
                    + " started")
            if (persistent.isRecommendItemsCached(recommend)) {
                displayCurrentItemOnUiThread()
            } else {
                parseRecommend(recommend)
            }
        }
    }

    /**
     * Runs on the main thread through displayCurrentItemOnUiThread. It cancels any pending advance
     * and drops the previous player before showing the new title, indicator and poster.
     */
    private fun displayItem(item: GuideVideoItem, index: Int, size: Int) {
        val view = view
        if (view == null || view.recommend != recommend) {
            return
        }
        uiHandler.removeCallbacks(displayNextItem)
        if (player != null) {
            releasePlayer()
        }
        LogUtils.debug(TAG, "[displayItem] controller@" + hashCode()
                + " " + (index + 1)
                + "/" + size)
        view.updateTitle(item.title)
        view.updateIndicator(index, size)
        ImageUtils.displayImageView(view.context, item.posterUrl, object : SimpleTarget<Drawable>() {
            override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                onImageLoaded(drawable)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                onImageLoaded(null)
            }

            // Both load success and load failure (with null) end here, so a missing poster does
            // not stall the cycle.
            private fun onImageLoaded(drawable: Drawable?) {
                val current = this@GuideVideoController.view
                if (current == null || current.recommend != recommend) {
                    return
                }
                // Same recommend on a new view: the current item is shown there, so the cycle goes on.
                if (current !== view) {
                    displayCurrentItemOnUiThread()
                    return
                }
                view.updatePoster(drawable)
                view.setPosterVisibility(View.VISIBLE)
                // With video off, the poster stays for 5000 ms and then the slot advances.
                if (playVideo) {
                    doVideoAuth(item)
                } else {
                    uiHandler.removeCallbacks(displayNextItem)
                    uiHandler.postDelayed(displayNextItem, 5000)
                }
            }
        }, 0)
    }

    /**
     * A cached URL is reused with no new request. Otherwise requestVideoPlayUrl runs on the
     * computation scheduler and its result comes back on the main thread. A null result becomes
     * the empty string, which onVideoAuthCompleted treats as not playable.
     */
    private fun doVideoAuth(item: GuideVideoItem) {
        val authUrl = persistent.getCachedAuthUrl(item)
        if (authUrl != null) {
            onVideoAuthCompleted(item, authUrl)
        } else {
            Observable.create(ObservableOnSubscribe<String> { emitter -> emitter.onNext(item.requestVideoPlayUrl() ?: "") }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { s -> onVideoAuthCompleted(item, s) })
        }
    }

    private fun onVideoAuthCompleted(item: GuideVideoItem, authUrl: String) {
        // The URL is cached before the view check, so the result is kept even if the view was
        // detached while the request ran.
        persistent.cacheAuthUrl(item, authUrl)
        val view = view
        if (view == null || view.recommend != recommend) {
            return
        }
        // Video plays only when the URL is non-empty and ThrottleProxy is not throttling.
        // Otherwise the poster stays and the slot advances after 5000 ms.
        val okToPlayVideo = (!TextUtils.isEmpty(authUrl) && !ThrottleProxy.getInstance().isThrottling
                )
        if (okToPlayVideo) {
            LogUtils.debug(TAG, "[onVideoAuthCompleted] controller@" + hashCode()
                    + ", start play video, url="
                    + authUrl)
            if (player != null) {
                releasePlayer()
            }
            currentPlayUrl = authUrl
            val context = view.context
            // Each new player routes its prepared, completion and error events back into this
            // controller. Error is treated as completion with a longer delay.
            player = GuideVideoPlayer(context, playerHandler, item)
            player!!.setOnPreparedListener { onPlayerPrepared() }
            player!!.setOnCompletionListener { onPlayVideoCompletion(false) }
            player!!.setOnErrorListener { onPlayVideoCompletion(true) }
            player!!.prepare(authUrl)
        } else {
            uiHandler.removeCallbacks(displayNextItem)
            uiHandler.postDelayed(displayNextItem, 5000)
        }
    }

    /**
     * Surface attach and start are posted to the main thread. The player is read again inside the
     * post because releasePlayer may have run in between.
     */
    private fun onPlayerPrepared() {
        val view = view
        if (view == null || view.recommend != recommend) {
            return
        }
        if (playVideo && player != null) {
            LogUtils.debug(TAG, "[onPlayerPrepared] controller@" + hashCode())
            uiHandler.post {
                val preparedPlayer = player
                if (preparedPlayer == null) {
                    // Player released.
                    return@post
                }
                view.setPosterVisibility(View.GONE)
                val surface = view.videoSurface
                if (surface == null) {
                    // View released.
                    return@post
                }

                preparedPlayer.setSurface(surface)
                preparedPlayer.start()
            }
        }
    }

    /**
     * Handles a surface that becomes ready after the player was created. It attaches the surface
     * and starts only when both a player and a surface exist.
     */
    fun onVideoSurfaceAvailable() {
        val view = view
        if (!playVideo || view == null || view.recommend != recommend) {
            return
        }
        LogUtils.debug(TAG, "[onVideoSurfaceAvailable] controller@" + hashCode())
        val surface = view.videoSurface
        if (player != null && surface != null) {
            player!!.setSurface(surface)
            player!!.start()
        }
    }

    /**
     * The player is released before the view check, so it is freed even when the view has gone. A
     * normal end advances at once, while an error waits 5000 ms.
     */
    private fun onPlayVideoCompletion(isError: Boolean) {
        releasePlayer()
        val view = view
        if (view == null || view.recommend != recommend) {
            return
        }
        val delay: Long = if (isError) {
            // Wait before moving on after a playback error.
            5000
        } else {
            0
        }
        uiHandler.removeCallbacks(displayNextItem)
        uiHandler.postDelayed(displayNextItem, delay)
    }

    /**
     * Works when no player exists. The URL is cleared so getCurrentPlayUrl returns null once
     * nothing is playing.
     */
    private fun releasePlayer() {
        currentPlayUrl = null
        player?.release()
        player = null
    }

    /**
     * showType chooses the item kind. Types 4 and 9 wrap recommend.items directly. Types 5 and 10
     * fetch items on the computation scheduler and fall back to displayNormalRecommend if the
     * fetch fails. Any other value stores nothing and shows nothing. Each successful path resets
     * the index to 0 before storing the list.
     */
    private fun parseRecommend(recommend: Recommend) {
        val items: MutableList<GuideVideoItem> = ArrayList()
        when (recommend.showType) {
            4 -> {
                for (item in recommend.items) {
                    items.add(GuideVideoItem.GuideLoopItem(item))
                }
                persistent.setCurrentIndex(recommend, 0)
                persistent.setCachedItems(recommend, items)
                displayCurrentItemOnUiThread()
            }
            5 -> {
                Observable.create(ObservableOnSubscribe<List<GuideVideoItem.NewsVideoItem>> { emitter -> emitter.onNext(GuideVideoItem.NewsVideoItem.requestNewsVideoItem(recommend)) }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { list ->
                    persistent.setCurrentIndex(recommend, 0)
                    persistent.setCachedItems(recommend, list)
                    displayCurrentItemOnUiThread()
                }, Consumer<Throwable> { throwable ->
                    LogUtils.warn(TAG, "[parseRecommend] controller@"
                            + hashCode() + " parse failed", throwable)
                    displayNormalRecommend()
                })
            }
            9 -> {
                for (newsLiveItem in recommend.items) {
                    items.add(GuideVideoItem.NewsLiveItem(newsLiveItem))
                }
                persistent.setCurrentIndex(recommend, 0)
                persistent.setCachedItems(recommend, items)
                displayCurrentItemOnUiThread()
            }
            10 -> {
                Observable.create(ObservableOnSubscribe<List<GuideVideoItem.ProgramItem>> { emitter -> emitter.onNext(GuideVideoItem.ProgramItem.requestProgramItems(recommend)) }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { videoItems ->
                    persistent.setCurrentIndex(recommend, 0)
                    persistent.setCachedItems(recommend, videoItems)
                    displayCurrentItemOnUiThread()
                }, Consumer<Throwable> { throwable ->
                    LogUtils.warn(TAG, "[parseRecommend] controller@"
                            + hashCode() + " parse failed", throwable)
                    displayNormalRecommend()
                })
            }
        }
    }

    /**
     * Posts nothing when the list is missing or the index is out of range, for example index 5
     * with 3 items. The list size is passed on for the indicator.
     */
    private fun displayCurrentItemOnUiThread() {
        val items = persistent.getCachedItems(recommend)
        val index = persistent.getCurrentIndex(recommend)
        val item = items?.getOrNull(index)
        if (item != null) {
            uiHandler.post { displayItem(item, index, items.size) }
        }
    }

    /**
     * Static fallback that shows the first entry's title and poster, using posterBak when poster
     * is empty. The indicator is set to 0 of 0, with no video and no advance timer.
     */
    private fun displayNormalRecommend() {
        val view = view
        if (view == null || view.recommend != recommend) {
            return
        }
        LogUtils.debug(TAG, "[displayNormalRecommend] controller@" + hashCode())
        val firstItem = recommend.items.getOrNull(0)
        if (firstItem != null) {
            view.updateTitle(firstItem.title)
            view.updateIndicator(0, 0)
            val url: String
            if (firstItem.poster.isNotEmpty()) {
                url = firstItem.poster
            } else {
                url = firstItem.posterBak
            }
            ImageUtils.displayImageView(view.context, url, object : SimpleTarget<Drawable>() {
                override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                    // Compares by identity so that a poster arriving for a view that has since
                    // been replaced is ignored.
                    if (this@GuideVideoController.view !== view || view.recommend != recommend) {
                        return
                    }
                    view.updatePoster(drawable)
                    view.setPosterVisibility(View.VISIBLE)
                }
            }, 0)
        }
    }

    /**
     * Persistent items, index and cached URLs are left in place, so a later start() for the same
     * recommend resumes there. The player is marked as exited by the user before it is released.
     */
    fun release() {
        LogUtils.debug(TAG, "[release] controller@" + hashCode())
        uiHandler.removeCallbacksAndMessages(null)
        view = null
        started = false
        if (player != null) {
            player!!.setExitByUser()
        }
        releasePlayer()
    }

    /**
     * Turning video off releases the player. In both directions the current item is shown again,
     * so the poster timer or the video path applies right away.
     */
    fun setPlayVideo(enabled: Boolean) {
        if (playVideo == enabled) {
            return
        }
        playVideo = enabled
        LogUtils.debug(TAG, "[setPlayVideo] controller@" + hashCode()
                + " enabled=" + enabled)
        if (!enabled) {
            releasePlayer()
        }
        val view = view
        if (view == null || view.recommend != recommend) {
            return
        }
        displayCurrentItemOnUiThread()
    }

    companion object {
        private const val TAG = "GuideVideoController"
    }
}
