/*
 * A detail-page button with an icon and a label that also publishes voice phrases built from its
 * label and type. The background is loaded by the two- and three-argument constructors.
 * ButterKnife binds the icon and text views in onFinishInflate, so setImageResId and setText need
 * the view to be inflated first.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.online.R;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.view.BestvLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoDetailButton extends BestvLinearLayout {

    @BindView(R.id.video_button_icon)
    ImageView mImageIcon;
    @BindView(R.id.video_button_text)
    TextView mTvText;
    /**
     * Kind of action; getVoiceRegBag treats 0 and 4 specially.
     */
    private int mType;

    public VideoDetailButton(Context context) {
        super(context);
    }

    public VideoDetailButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoDetailButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ImageUtils.loadRes(R.drawable.video_detail_operation_btn_bg, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setImageResId(int resId) {
        ImageUtils.loadRes(resId, mImageIcon);
    }

    public void setText(String text) {
        mTvText.setText(text);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Builds a map from a key phrase to the phrases that trigger it. Type 0 accepts the label, the
     * play-single phrase (unless the label already is it) and the play command, keyed by the
     * label. Type 4 showing the collected title accepts the label and the cancel-favorite phrase,
     * keyed by cancel-favorite. Other types accept only the label. An empty or unbound label falls
     * back to the parent's bag.
     */
    @Override
    public VoiceRegBag getVoiceRegBag() {
        if ((mTvText != null) && (mTvText.getText() != null) && !TextUtils.isEmpty(mTvText.getText().toString())) {
            String mainWord = mTvText.getText().toString();

            HashMap<String, List<String>> words = new HashMap<>();
            List<String> ids = new ArrayList<>();
            ids.add(mainWord);
            if (mType == 0) {
                if(!mTvText.getText().toString().equals(getContext().getString(R.string.voices_play_single))){
                    ids.add(getContext().getString(R.string.voices_play_single));
                }
                ids.add(getContext().getString(R.string.voice_command_play));
                words.put(mainWord, ids);
            }else if(mType == 4){
                if (mainWord.equals(getContext().getString(R.string.detail_video_collected_title))) {
                    ids.add(getContext().getString(R.string.voice_command_cancel_favorite));
                    words.put(getContext().getString(R.string.voice_command_cancel_favorite), ids);
                }else{
                    words.put(mainWord, ids);
                }
            }else{
                words.put(mainWord, ids);
            }

            return new VoiceRegBag(words);
        }
        return super.getVoiceRegBag();
    }
}
