/*
 * Chooses which visible guide video view plays, and keeps one GuideVideoController per Recommend.
 * Visibility changes and pause or resume all lead to controlPlay(). controlPlay() releases
 * controllers whose view has left, picks the visible view closest to the centre and enables
 * playback on it when the holder allows and the screen is not paused, then disables all other
 * views. Every controller shares one background handler thread and one GuideVideoPersistent, and
 * current-item lookups read from that persistent store.
 */
package com.lanvezo.ott.launcher.presenter.guidevideo

import android.graphics.Point
import android.os.Handler
import android.os.HandlerThread
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.cell.loopguide.GuideVideoView
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager

class GuideVideoSupportManager : IGuideVideoViewManager {
    companion object {
        private const val TAG = "GuideVideoSupportManager"
    }
    private val views = mutableListOf<GuideVideoView>()
    /**
     * Keyed by recommend.hashCode(), so two Recommends with the same hash code share one
     * controller.
     */
    private val controllers = mutableMapOf<Int ,GuideVideoController>()
    private val persistent = GuideVideoPersistent()
    /**
     * Starts a dedicated HandlerThread at construction, and every controller receives its looper's
     * handler.
     */
    private val handler = Handler(HandlerThread("guide_video_handler").apply {
        start()
    }.looper)
    private var viewHolder: IVideoViewHolder? = null
    private var viewPaused = false
    /**
     * The view whose controller was last told to play, or null when nothing plays.
     */
    private var playing: GuideVideoView? = null

    fun hasGuideVisible() = views.isNotEmpty()

    override fun onVideoViewVisible(view: GuideVideoView) {
        LogUtils.debug(TAG, "[onVideoViewVisible] view@${view.hashCode()}")
        // Views without a recommend are never tracked, and a view already in the list is not added
        // twice.
        if (!views.contains(view) && view.recommend != null) {
            views.add(view)
            onNewVideoView(view)
        }
        controlPlay()
    }

    private fun onNewVideoView(view: GuideVideoView) {
        val recommend = view.recommend ?: return
        // Reuses an existing controller for the same recommend and rebinds it to the new view.
        var controller = controllers[recommend.hashCode()]
        if (controller == null) {
            controller = GuideVideoController(recommend, persistent, handler)
            controllers[recommend.hashCode()] = controller
        }
        controller.setView(view)
        controller.start()
    }

    override fun onVideoViewInvisible(view: GuideVideoView) {
        LogUtils.debug(TAG, "[onVideoViewInvisible] view@${view.hashCode()}")
        views.remove(view)
        controlPlay()
    }

    private fun controlPlay() {
        releaseInvalidController()
        val needPlay = calculateCenterView()
        val couldPlay = (viewHolder?.couldGuideVideoPlay() ?: true) && !viewPaused
        val playingBefore = playing
        LogUtils.debug(TAG, "[controlPlay] in center@${needPlay?.hashCode()}, " +
                "playing before@${playingBefore?.hashCode()}, couldPlay=$couldPlay, " +
                "visible views count=${views.size}")
        playing = null
        for (view in views) {
            // A view that should play and was already playing is skipped, so setPlayVideo(true) is
            // not repeated. For example, if A was playing and B is now nearest the centre, A gets
            // false, B gets true and playing becomes B.
            if (!couldPlay || view != needPlay || view != playingBefore) {
                val recommend = view.recommend ?: continue
                val controller = getController(recommend)
                if (!couldPlay || view != needPlay) {
                    controller?.setPlayVideo(false)
                } else {
                    controller?.setPlayVideo(true)
                    playing = view
                }
            } else {
                playing = playingBefore
            }
        }
        LogUtils.debug(TAG, "[controlPlay] playing now=${playing?.hashCode()}")
        // The holder hears only about transitions between no video playing and some video playing;
        // a switch from A to B triggers neither callback.
        if (playingBefore == null && playing != null) {
            viewHolder?.onGuideVideoPlay()
        } else if (playingBefore != null && playing == null) {
            viewHolder?.onGuideVideoDestroy()
        }
    }

    private fun releaseInvalidController() {
        val invalidController = mutableListOf<GuideVideoController>()
        for (controller in controllers.values) {
            // A view removed in onVideoViewInvisible leaves its controller without a visible view,
            // so that controller is released here before the centre view is chosen.
            if (!views.contains(controller.getView())) {
                controller.release()
                invalidController.add(controller)
            }
        }
        // Removing from the values collection also removes the matching map entries.
        controllers.values.removeAll(invalidController)
    }

    private fun calculateCenterView(): GuideVideoView? {
        var minDistance = Float.MAX_VALUE
        var ret: GuideVideoView? = null
        val point = Point()
        for (view in views) {
            if (view.getVideoCenterDistance(point)) {
                // The squared distance is enough for the comparison, so a centre offset of (3, 4)
                // gives 25. Because the test is strict, the first view in the list wins a tie.
                val distance = (point.x * point.x + point.y * point.y).toFloat()
                LogUtils.debug(TAG, "[calculateCenterView] view@${view.hashCode()}, " +
                        "distance[${point.x}, ${point.y}]=$distance")
                if (distance < minDistance) {
                    minDistance = distance
                    ret = view
                }
            }
        }
        return ret
    }

    private fun getController(recommend: Recommend) = controllers[recommend.hashCode()]

    fun setViewHolder(holder: IVideoViewHolder) {
        this.viewHolder = holder
    }

    override fun onVideoSurfaceAvailable(view: GuideVideoView, available: Boolean) {
        if (views.contains(view)) {
            val controller = getController(view.recommend)
            // Only a surface becoming available is passed on; a lost surface is ignored here.
            if (available) {
                controller?.onVideoSurfaceAvailable()
            }
        }
    }

    fun getCurrentPlayUrl(recommend: Recommend): String? {
        val controller = getController(recommend)
        return controller?.getCurrentPlayUrl()
    }

    override fun getCurrentRecommendItem(view: GuideVideoView?): RecommendItem? {
        if (view != null && views.contains(view)) {
            val cachedItems = persistent.getCachedItems(view.recommend)
            val position = persistent.getCurrentIndex(view.recommend)
            // Reads the cached items and current index from the shared store; a missing cache or
            // an index out of range gives null.
            return cachedItems?.getOrNull(position)?.getRelativeRecommendItem()
        }
        return null
    }

    fun getCurrentPlayProgramCode(recommend: Recommend): String? {
        val currentPlayItem = persistent.getCachedItems(recommend)?.getOrNull(
                persistent.getCurrentIndex(recommend))
        // Only a ProgramItem yields a code; any other item type gives null.
        return (currentPlayItem as? GuideVideoItem.ProgramItem)?.itemCode
    }

    fun isViewPlayingVideo() = playing != null

    fun onResume() {
        viewPaused = false
        controlPlay()
    }

    fun onPause() {
        // The flag makes couldPlay false, so the following controlPlay() stops every view and
        // notifies the holder if one was playing.
        viewPaused = true
        controlPlay()
    }

    /**
     * When no holder is set, couldGuideVideoPlay is treated as true.
     */
    interface IVideoViewHolder {
        fun couldGuideVideoPlay(): Boolean

        fun onGuideVideoPlay()

        fun onGuideVideoDestroy()
    }
}
