/*
 * Fills poster-wall cells for history and favorite items, handling only the GRID_POSTER type. A
 * cell is inflated from history_poster_layout, or the given childView is reused. The image holder
 * is then sized from posterWallParams and the delete icon is shown or hidden from isShowDeleteImg.
 * For bookmark items a progress label is written; the poster is loaded from bigIcon and the title
 * is set. The bean is stored as the view's tag so it can be read back from the cell. updatePoster
 * does nothing, so cells change only when createPosterByType runs again.
 */
package com.lanvezo.hisfavorder.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvezo.baseplayer.utils.PlayerUtils
import com.lanvezo.hisfavorder.R
import com.lanvezo.hisfavorder.extensions.hide
import com.lanvezo.hisfavorder.extensions.show
import com.lanvezo.hisfavorder.model.ContentBean
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallAdapter
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams
import com.lanvezo.ott.utils.ImageUtils
import com.lanvezo.ott.voice.view.VoiceTagTextView

class VideoPoserWallAdapter(posterWallParams: PosterWallParams) : PosterWallAdapter<ContentBean>(posterWallParams) {

    /**
     * The setter only stores the flag; existing cells show the new state only after they are
     * rebuilt through createPosterByType.
     */
    var isShowDeleteImg = false
        set(b) {
            field = b
        }

    override fun createPosterByType(childView: View?, parentView: ViewGroup, type: PosterWallType, contentBean: ContentBean): View? {
        var viewHolder: View? = null
        when (type) {
            PosterWallType.GRID_POSTER -> {
                viewHolder = childView
                if (viewHolder == null) {
                    viewHolder = View.inflate(parentView.context, R.layout.history_poster_layout, null)
                }
                // Width and height are written straight into the existing layout params of the
                // holder, so every reused cell is resized to the current poster size.
                viewHolder!!.findViewById<RelativeLayout>(R.id.poster_img_holder).layoutParams.width = posterWallParams.calculateImageWidth()
                viewHolder.findViewById<RelativeLayout>(R.id.poster_img_holder).layoutParams.height = posterWallParams.calculateImageHeight()
                if (isShowDeleteImg) {
                    viewHolder.findViewById<ImageView>(R.id.delete_poster_img).show()
                } else {
                    viewHolder.findViewById<ImageView>(R.id.delete_poster_img).hide()
                }
                // Only history items get a label; favorites, whose dataType is DATA_TYPE_FAVORITE,
                // have it hidden.
                if (contentBean.dataType == ContentBean.DATA_TYPE_BOOKMARK) {  //影视节目观看历史
                    val historyLabel = parentView.context.resources.getString(R.string.movie_history)
                    // When type is 1 the formatted play time is joined to the label with no space;
                    // for every other type a space separates them.
                    if (contentBean.type == 1) {
                        viewHolder.findViewById<TextView>(R.id.item_history_text).text = historyLabel + PlayerUtils.formatDuring(contentBean.playTime.toLong())
                    } else {
                        // Counts as fully played only when playTime is positive and equals length.
                        // A playTime of 0 with length 0 still shows the label with a formatted
                        // zero time, and a playTime of 90 with length 100 shows the label plus the
                        // formatted 90.
                        if (contentBean.playTime > 0 && contentBean.playTime == contentBean.length) {
                            viewHolder.findViewById<TextView>(R.id.item_history_text).text = parentView.context.resources.getString(R.string.movie_play_over)
                        } else {
                            viewHolder.findViewById<TextView>(R.id.item_history_text).text = historyLabel + " " + PlayerUtils.formatDuring(contentBean.playTime.toLong())
                        }
                    }
                    viewHolder.findViewById<TextView>(R.id.item_history_text).show()
                } else {
                    viewHolder.findViewById<TextView>(R.id.item_history_text).hide()
                }

                ImageUtils.loadImageView(contentBean.bigIcon, viewHolder.findViewById<ImageView>(R.id.poster_img), R.drawable.default_picture_small)
                viewHolder.findViewById<VoiceTagTextView>(R.id.item_poster_title).text = contentBean.itemTitle
                viewHolder.tag = contentBean
            }
            else -> {
            }
        }
        // Null for any type other than GRID_POSTER, because viewHolder is only assigned in that
        // branch.
        return viewHolder
    }


    override fun updatePoster(item: ContentBean, parent: View) {

    }

}
