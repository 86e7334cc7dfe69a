/*
 * Plays one guide video item through an IjkMediaPlayer and records its playback statistics.
 * prepare() creates the player and registers callbacks, then queues reset, setDataSource and
 * prepareAsync on the supplied handler. It also builds the play log and starts the once-per-second
 * tracker. Playback starts only when the player is prepared and a surface has been set, and
 * start() and setSurface() each check for this, so whichever runs once both hold begins playback.
 * release() sends the log, detaches the player, posts the native release to the same handler and
 * stops the tracker.
 */
package com.lanvezo.ott.launcher.presenter.guidevideo

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import com.lanvezo.ott.smart.log.GuideVideoPlayLog
import com.lanvezo.ott.utils.LogUtils
import java.io.IOException
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class GuideVideoPlayer(_context: Context, _handler: Handler, _item: GuideVideoItem) {
    companion object {
        private const val TAG = "GuideVideoPlayer"
    }

    private val context: Context = _context.applicationContext
    private val handler = _handler
    private val item = _item
    /**
     * Stays null until prepare(), stays null if creating the native player fails, and is set back
     * to null by release().
     */
    private var player: IjkMediaPlayer? = null

    private var surface: Surface? = null
    private var preparedListener: (() -> Unit)? = null
    private var completionListener: (() -> Unit)? = null
    private var errorListener: (() -> Unit)? = null
    /**
     * Set only in onPrepared(); start() and setSurface() both refuse to start playback until it is
     * true.
     */
    private var prepared = false
    /**
     * Volatile because it is read inside blocks posted to the handler and written by whichever
     * thread calls release().
     */
    @Volatile
    private var released = false

    private var videoLog: GuideVideoPlayLog? = null
    private lateinit var trackRunnable: Runnable

    init {
        // Reports playback statistics once per second
        trackRunnable = Runnable {
            // Removing pending copies first keeps at most one instance of this runnable queued.
            handler.removeCallbacks(trackRunnable)
            // Both speeds are divided by 1000 before truncation, so a bitRate of 2,500,000 is
            // logged as 2500; with no player each value is 0.
            val playRate = (player?.bitRate?.div(1000))?.toInt() ?: 0
            val downRate = (player?.tcpSpeed?.div(1000))?.toInt() ?: 0
            val currPosition = player?.currentPosition?.toInt() ?: 0
            val duration = player?.duration?.toInt() ?: 0
            videoLog?.run {
                onPlayInfoTrack(playRate, downRate, currPosition, duration)
            }
            // Reschedules itself every 1000 ms until release() marks the player released.
            if (released) {
                return@Runnable
            }
            handler.postDelayed(trackRunnable, 1000)
        }
    }

    fun setSurface(surface: Surface) {
        this.surface = surface
        // Before prepare() the surface is only stored, and start() picks it up later.
        val player = player ?: return
        // The isPlaying check keeps a second surface from restarting a running player.
        if (released || !prepared || player.isPlaying) {
            return
        }
        // Paints the surface black before the player is attached to it.
        fillSurfaceBlack(surface)
        player.setSurface(surface)
        player.start()
    }

    fun setOnPreparedListener(listener: () -> Unit) {
        preparedListener = listener
    }

    fun setOnCompletionListener(listener: () -> Unit) {
        completionListener = listener
    }

    fun setOnErrorListener(listener: () -> Unit) {
        errorListener = listener
    }

    fun prepare(playUrl: String) {
        try {
            // Creating IjkMediaPlayer can throw UnsatisfiedLinkError; in that case the error
            // listener is told and player stays null.
            player = IjkMediaPlayer()
        } catch (err: UnsatisfiedLinkError) {
            LogUtils.warn(TAG, "[prepare] ${Log.getStackTraceString(err)}")
            errorListener?.invoke()
            return
        }

        val player = player ?: return
        player.setOnPreparedListener { onPrepared() }
        player.setOnCompletionListener {
            videoLog?.onPlayCompletion()
            completionListener?.invoke()
        }
        // Returning true reports the error as handled to the player.
        player.setOnErrorListener { _, what, extra ->
            LogUtils.warn("GuideVideoController", "[onPlayVideoError] what=$what, extra=$extra")
            videoLog?.run {
                onPlayError(what, extra)
            }
            errorListener?.invoke()
            true
        }

        // Setup runs on the handler's thread, and the released check skips it when release() ran
        // before this block was reached.
        handler.post {
            if (released) {
                return@post
            }
            try {
                player.reset()
                player.setDataSource(context, Uri.parse(playUrl))
            } catch (e: IOException) {
                LogUtils.warn("GuideVideoController", "[onVideoAuthCompleted]", e)
                // The listener's other calls come on the main thread; this one is handed there too.
                Handler(Looper.getMainLooper()).post { if (!released) errorListener?.invoke() }
                return@post
            }

            // Turns off start-on-prepared, so prepareAsync only prepares and the actual start
            // waits for start() or setSurface().
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0L)
            player.prepareAsync()
        }
        // The log and tracker start right away on the caller's thread, before preparation has
        // finished.
        buildVideoPlayLog(playUrl)
        handler.removeCallbacks(trackRunnable)
        handler.post(trackRunnable)
    }

    private fun onPrepared() {
        if (released) {
            return
        }
        // The prepared listener is called after the flag is set, so a start() call made from it
        // passes the prepared check.
        prepared = true
        videoLog?.onPrepared()
        preparedListener?.invoke()
    }

    fun start() {
        val player = player ?: return
        if (released || !prepared || surface == null || player.isPlaying) {
            return
        }
        fillSurfaceBlack(surface)
        player.setSurface(surface)
        player.start()
    }

    fun release() {
        videoLog?.sendPlayLog()
        videoLog = null

        // Clearing the field first makes the tracker and later calls see no player, and posting
        // the release queues it after any setup block already queued.
        val player = player
        this.player = null
        handler.post {
            player?.release()
        }
        released = true
        handler.removeCallbacks(trackRunnable)
    }

    private fun buildVideoPlayLog(videoUrl: String) {
        videoLog = GuideVideoPlayLog().apply {
            packageName = GuideVideoController::class.java.`package`.name
            playSource = "AlphaTV"
            playUrl = videoUrl
            // Every branch sets videoType 2; NewsLiveItem records channel fields with playType 3,
            // and the other three record programme fields with playType 1.
            when (item) {
                is GuideVideoItem.GuideLoopItem -> {
                    programmeName = item.title
                    playType = 1
                    videoType = 2
                    categoryCode = item.categoryCode
                    itemCode = item.itemCode
                }
                is GuideVideoItem.NewsVideoItem -> {
                    programmeName = item.title
                    playType = 1
                    videoType = 2
                    categoryCode = item.categoryCode
                    itemCode = item.itemCode
                }
                is GuideVideoItem.NewsLiveItem -> {
                    channelName = item.title
                    channelCode = item.channelCode
                    videoType = 2
                    playType = 3
                }
                is GuideVideoItem.ProgramItem -> {
                    programmeName = item.title
                    categoryCode = item.categoryCode
                    itemCode = item.itemCode
                    playType = 1
                    videoType = 2
                }
            }
        }
    }

    /**
     * This only has an effect before release(), because release() sends the log and clears
     * videoLog.
     */
    fun setExitByUser() {
        videoLog?.run {
            playExitType = 2
        }
    }

    private fun fillSurfaceBlack(surface: Surface?) {
        // Locks the whole surface (null dirty rect), fills it black and posts the canvas.
        surface?.lockCanvas(null)?.apply {
            drawColor(Color.BLACK)
        }.also { canvas ->
            surface?.unlockCanvasAndPost(canvas)
        }
    }
}
