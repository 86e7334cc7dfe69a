/*
 * bindDataToView only stores the bean. updateView must follow to draw it, and each call rebuilds
 * the button row from scratch. The update*Btn methods return early until their button exists, so
 * the presenter calls them only to refresh one part after changing the bean. Button clicks come
 * back to onClick and are routed by type, while person names and the description's "more" go to
 * the same click listener. Focus moves inside the view are also reported to the focus listener.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.ott.ui.view.OnRequestChildFocusListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The middle of a detail page: the programme's name, facts, director and actors, description and
 * fee, and its operation buttons (play, episodes, order, favourite, parental control). The bean is
 * kept, so the update methods redraw a part after the presenter changed it.
 */
public class VideoDetailDescView extends LinearLayout implements View.OnClickListener {

    /**
     * What the page does for each part of the description that is clicked.
     */
    public interface DescViewClickListener {
        void onDirectorClick(String director);

        void onActorClick(String actor);

        void onPlayClick();

        void onSelectEpisode();

        void onOrderClick();

        void onFavoriteClick();

        void onDescMoreClick();

        void onParentControlClick();
    }

    /**
     * Button types; 0 (play) and 4 (favourite) are the ones VideoDetailButton gives voice aliases.
     */
    private static final int TYPE_PLAY = 0;
    /**
     * Each button carries one of these values through setType, and onClick routes by it. Any type
     * other than 0, 1, 2 or 4 reaches the parental control handler.
     */
    private static final int TYPE_EPISODE = 1;
    private static final int TYPE_ORDER = 2;
    private static final int TYPE_PARENT_CONTROL = 3;
    private static final int TYPE_FAVORITE = 4;

    /**
     * These are looked up in onFinishInflate, so they stay null unless the view is inflated from a
     * layout that holds these ids.
     */
    private TextView mTvName;
    private TextView mTvInfo;
    private LinearLayout mLinearPersons;
    private MoreView mMoreView;
    private TextView mTvFee;
    private ButtonsViewGroup mButtons;

    private VideoDetailButton mPlayBtn;
    private VideoDetailButton mEpisodeBtn;
    private VideoDetailButton mOrderBtn;
    private VideoDetailButton mCollectBtn;

    /**
     * This is null until bindDataToView. updateView and updateFeeView return early while it is
     * null.
     */
    private VideoDetailDescBean mBean;
    private DescViewClickListener mClickListener;
    private OnRequestChildFocusListener mRequestChildFocusListener;

    public VideoDetailDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvName = (TextView) findViewById(R.id.tv_detail_name);
        mTvInfo = (TextView) findViewById(R.id.tv_detail_info);
        mLinearPersons = (LinearLayout) findViewById(R.id.linear_detail_persons);
        mMoreView = (MoreView) findViewById(R.id.more_detail_desc);
        mTvFee = (TextView) findViewById(R.id.tv_detail_fee);
        mButtons = (ButtonsViewGroup) findViewById(R.id.buttons_detail_operation);
    }

    public void bindDataToView(VideoDetailDescBean bean) {
        mBean = bean;
    }

    public void setDescViewClickListener(DescViewClickListener listener) {
        mClickListener = listener;
    }

    public void setOnRequestChildFocusListener(OnRequestChildFocusListener listener) {
        mRequestChildFocusListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Focus is set in the hierarchy first, and the listener is told afterwards.
        super.requestChildFocus(child, focused);
        if (mRequestChildFocusListener != null) {
            mRequestChildFocusListener.onRequestChildFocus(this, child, focused);
        }
    }

    public void updateView() {
        if (mBean == null) {
            return;
        }
        mTvName.setText(mBean.getVideoName());
        // Empty or null facts are skipped without a stray separator. For example, "A", "", null,
        // "B" and "C" become "A | B | C".
        mTvInfo.setText(join(" | ", mBean.getIssueYear(), mBean.getRegion(), mBean.getVideoLang(),
                mBean.getVideoTypeDesc(), mBean.getRatingLevel()));
        updatePersons();
        mMoreView.setText(mBean.getVideoDesc(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onDescMoreClick();
                }
            }
        });

        // The row is cleared first, so repeated updates never duplicate buttons. Play is always
        // added first, which is what makes it the button getFirstOperationBtn returns. The episode
        // button is added only for programmes with several episodes.
        mButtons.removeAllViews();
        mPlayBtn = addButton(TYPE_PLAY);
        mEpisodeBtn = mBean.isSeveral() ? addButton(TYPE_EPISODE) : null;
        mOrderBtn = addButton(TYPE_ORDER);
        mCollectBtn = addButton(TYPE_FAVORITE);
        // The parental control button is not kept in a field, so its text is set only here.
        addButton(TYPE_PARENT_CONTROL).setText(getContext().getString(R.string.detail_video_parent_control));
        if (mEpisodeBtn != null) {
            mEpisodeBtn.setText(getContext().getString(R.string.detail_video_episode));
        }
        mOrderBtn.setText(getContext().getString(R.string.detail_video_order));

        // These run after the rebuild, so each one styles the new buttons, not those just removed.
        updatePlayBtn();
        updateEpisodeSelectBtn();
        updateOrderBtn();
        updateCollectBtn();
        updateFeeView();
    }

    /**
     * "Play now", or "Continue" with the episode when the user has watched part of it.
     */
    public void updatePlayBtn() {
        if (mPlayBtn == null) {
            return;
        }
        String text = getContext().getString(R.string.voices_play_single);
        // A recorded programme with several episodes and a recorded episode title "Episode 5"
        // reads as the continue text plus " Episode 5". A recorded single programme shows only the
        // continue text.
        if (mBean.isRecorded()) {
            text = getContext().getString(R.string.detail_video_continue_play);
            if (mBean.isSeveral()) {
                text = text + " " + mBean.getRecordedEpisodeTitle();
            }
        }
        mPlayBtn.setText(text);
    }

    public void updateEpisodeSelectBtn() {
        if (mEpisodeBtn != null) {
            // The button exists only for programmes with several episodes, and it is hidden when
            // the clip list is null or empty.
            mEpisodeBtn.setVisibility(mBean.getVideoClip() != null && mBean.getVideoClip().size() > 0 ? VISIBLE : GONE);
        }
    }

    public void updateOrderBtn() {
        if (mOrderBtn != null) {
            mOrderBtn.setVisibility(mBean.isNeedOrder() ? VISIBLE : GONE);
        }
    }

    public void updateCollectBtn() {
        if (mCollectBtn != null) {
            mCollectBtn.setText(getContext().getString(mBean.isCollect()
                    ? R.string.detail_video_collected_title : R.string.detail_video_collect_title));
        }
    }

    /**
     * Free, the product to order, or how long the order is valid.
     */
    public void updateFeeView() {
        if (mBean == null) {
            return;
        }
        String fee;
        // Status 1 shows the need-order text with the product's name, or an empty name when there
        // is no product. Status 2 shows the ordered text with the validity description, falling
        // back to the expiry time as yyyy-MM-dd and then to an empty string. Any other status
        // shows the free text.
        if (mBean.getOrderStatus() == 1) {
            String product = mBean.getVideoProduct() != null ? mBean.getVideoProduct().getName() : "";
            fee = getContext().getString(R.string.detail_video_fee_need_order, product);
        } else if (mBean.getOrderStatus() == 2) {
            String valid = mBean.getValidTimeDesc();
            if (TextUtils.isEmpty(valid) && mBean.getOrderedExpireTime() != null) {
                // Locale.ROOT keeps the date's digits and form the same whatever the device's
                // locale is.
                valid = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(mBean.getOrderedExpireTime());
            }
            fee = getContext().getString(R.string.detail_video_fee_ordered, valid == null ? "" : valid);
        } else {
            fee = getContext().getString(R.string.detail_video_fee_free);
        }
        mTvFee.setText(fee);
    }

    public View getFirstOperationBtn() {
        // This returns null before updateView has built the row.
        return mButtons.getChildCount() > 0 ? mButtons.getChildAt(0) : null;
    }

    public View getEpisodeSelectBtn() {
        // This is null before updateView runs, and always null for single-episode programmes.
        return mEpisodeBtn;
    }

    @Override
    public void onClick(View v) {
        if (mClickListener == null) {
            return;
        }
        // This view registers itself as a click listener in addButton, on the buttons it inflates
        // there, so the cast matches those buttons.
        switch (((VideoDetailButton) v).getType()) {
            case TYPE_PLAY:
                mClickListener.onPlayClick();
                break;
            case TYPE_EPISODE:
                mClickListener.onSelectEpisode();
                break;
            case TYPE_ORDER:
                mClickListener.onOrderClick();
                break;
            case TYPE_FAVORITE:
                mClickListener.onFavoriteClick();
                break;
            default:
                mClickListener.onParentControlClick();
        }
    }

    private VideoDetailButton addButton(int type) {
        // Inflating with the parent but without attaching gives the button mButtons' layout
        // params. The addView call below is what attaches it.
        VideoDetailButton button = (VideoDetailButton) LayoutInflater.from(getContext())
                .inflate(R.layout.video_detail_button, mButtons, false);
        button.setType(type);
        button.setOnClickListener(this);
        mButtons.addView(button);
        return button;
    }

    /**
     * One focusable name per director and actor, each opening that person's works.
     */
    private void updatePersons() {
        // Old names are removed first, so a redraw never stacks them. The row is hidden and left
        // empty when the bean says not to show people.
        mLinearPersons.removeAllViews();
        if (!mBean.isDisplayDirectorActor()) {
            mLinearPersons.setVisibility(GONE);
            return;
        }
        mLinearPersons.setVisibility(VISIBLE);
        for (String director : split(mBean.getVideoDirector())) {
            // The shown text carries the director label, but the listener receives the bare name.
            addPerson(getContext().getString(R.string.detail_video_director, director), true, director);
        }
        for (String actor : split(mBean.getVideoActor())) {
            addPerson(actor, false, actor);
        }
    }

    private void addPerson(String text, final boolean director, final String name) {
        TextView person = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.video_detail_person, mLinearPersons, false);
        person.setText(text);
        person.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener == null) {
                    return;
                }
                if (director) {
                    mClickListener.onDirectorClick(name);
                } else {
                    mClickListener.onActorClick(name);
                }
            }
        });
        mLinearPersons.addView(person);
    }

    private static List<String> split(String names) {
        List<String> list = new ArrayList<>();
        if (names != null) {
            // Names are split on an ASCII comma, a full-width comma, a slash or a vertical bar,
            // then trimmed, and blanks are dropped. For example, "A，B / C||" gives A, B and C, and
            // a null input gives an empty list.
            for (String name : names.split("[,，/|]")) {
                if (!TextUtils.isEmpty(name.trim())) {
                    list.add(name.trim());
                }
            }
        }
        return list;
    }

    /**
     * Null and empty parts are skipped, and the separator goes only between kept parts. When every
     * part is empty, the result is "".
     */
    private static String join(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
