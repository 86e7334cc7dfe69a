/*
 * Fills the inherited VideoOrderCoverView layout with a Program's poster, title, credits and
 * description, then shows it. show records the program, so a later order-button click passes that
 * same program to the Callback, while the list button calls doShowList. With no callback set, both
 * clicks do nothing.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.widget.player.VideoOrderCoverView;

public class OrderCoverView extends VideoOrderCoverView<Program> {

    private final String TAG = OrderCoverView.class.getSimpleName();
    private Program mProgram;
    private Callback mCallback;

    public OrderCoverView(Context context) {
        super(context);
    }

    public OrderCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * A null program is ignored: the view stays as it was and the earlier program is kept for
     * ordering. When showInfoView is true, focus moves to the order button; otherwise the info
     * panel is GONE.
     */
    public void show(Program itemInfo, boolean showInfoView) {
        if (itemInfo != null) {
            mProgram = itemInfo;

            ImageUtils.loadImageView(itemInfo.getPoster(), mVideoPosterImg);
            mTitleTextView.setText(itemInfo.getName());
            mGenreTextView.setText(formatText(itemInfo.getGenre()));

            mDirectorTextView.setText(formatText(itemInfo.getDirector()));
            mActorTextView.setText(formatText(itemInfo.getActor()));

            mDespTextView.setText(itemInfo.getDesc());

            if (showInfoView) {
                mOrderBtn.requestFocus();
            }
            mInfoFrameLayout.setVisibility(showInfoView? View.VISIBLE:View.GONE);
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onOrderBtnClick() {
        if (mCallback != null) {
            mCallback.doOrder(mProgram);
        }
    }

    @Override
    protected void onShowListBtnClick() {
        if (mCallback != null) {
            mCallback.doShowList();
        }
    }

    /**
     * Semicolons become spaces, the ends are trimmed, then each remaining space becomes a slash.
     * Example: "A;B C" becomes "A B C", then "A/B/C". Null or empty input gives "".
     */
    private String formatText(String oriStr) {
        if (TextUtils.isEmpty(oriStr)) {
            return "";
        }
        // ';' and ' ' -> '/'
        oriStr = oriStr.replace(";", " ");
        oriStr = oriStr.trim();
        oriStr = oriStr.replace(" ", "/");
        return oriStr;
    }

    public interface Callback {
        void doOrder(Program program);
        void doShowList();
    }

}
