/*
 * Shows recommendations as a row of posters followed by a list of text rows, both taken from one
 * inflated layout. bindData fills the posters with the first programs and the text rows with the
 * programs after them. After the first changed layout, each poster's image height is scaled to its
 * width. The view also registers itself as click and focus listener on the children and forwards
 * those events to the listeners set through the setters, so those setters may be called before or
 * after layout.
 */
package com.lanvezo.search.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.search.R;

import java.util.List;

public class SearchRecommendView extends FrameLayout implements View.OnClickListener,View.OnFocusChangeListener{

    private View mSearchView;
    private OnFocusChangeListener mOnFocusChangeListener;

    private OnClickListener mOnClickListener;

    private LinearLayout posterHolder;

    private LinearLayout textHolder;

    public SearchRecommendView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        mSearchView = View.inflate(getContext(), R.layout.recommend_search_view,null);
        posterHolder = (LinearLayout)mSearchView.findViewById(R.id.horizontal_poster_holder);
        textHolder = (LinearLayout)mSearchView.findViewById(R.id.linear_text_holder);

        addView(mSearchView);

        // The hint text is HTML from a string resource; it is set in a posted runnable, so it runs
        // after construction on the UI thread.
        final TextView no_recommend_hint = (TextView)findViewById(R.id.recommend_no_result_text);
        no_recommend_hint.post(new Runnable() {
            @Override
            public void run() {
                no_recommend_hint.setText(Html.fromHtml(getResources().getString(R.string.no_recommend_result)));
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed layout resizes the posters and reattaches listeners, so child listeners
        // exist only after the first layout pass.
        if(changed){
            onChildLayout(right - left,bottom - top);
        }
    }

    private void onChildLayout(int width, int height){
        LogUtils.debug("SearchRecommendView", "width=" + width +",height=" + height);
        for(int i = 0 ; i < posterHolder.getChildCount() ; i++){
            View childView = posterHolder.getChildAt(i);
            onLayoutPosterChild(childView,posterHolder.getWidth());
            // Only poster children report focus changes; text rows forward clicks alone.
            childView.setOnFocusChangeListener(this);
            childView.setOnClickListener(this);
            childView.setFocusableInTouchMode(false);
            childView.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
        }


        for(int i = 0 ; i < textHolder.getChildCount() ; i++){
            View childView = textHolder.getChildAt(i);
            onLayoutTextChild(childView,width);
            childView.setOnClickListener(this);
            childView.setFocusableInTouchMode(false);
            childView.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
        }

    }

    private void onLayoutTextChild(View childView, int width){

    }

    /**
     * Height comes from the child's own measured width at the 260:354 ratio with integer division:
     * a width of 260 gives 354, and a width of 200 gives 272.
     */
    private void onLayoutPosterChild(View childView, int width){
        int itemWidth = childView.getWidth();;
        // poster aspect ratio 260:354
        int itemheight = itemWidth * 354 /260;

        ImageView posterImg = (ImageView)childView.findViewById(R.id.poster_img);
        posterImg.getLayoutParams().height = itemheight;
        TextView itemTitle = (TextView)childView.findViewById(R.id.item_poster_title);
        // The title size is applied in raw pixels from a dimension resource, so it matches that
        // resource's pixel value exactly.
        itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.px36));
    }

    /**
     * Programs are consumed in order, posters first. With 4 posters, 3 text rows and 6 programs,
     * the posters take programs 0 to 3 and text rows 0 and 1 take programs 4 and 5. Children
     * without a program keep whatever they showed before, and a null list does nothing.
     */
    public void bindData(List<Program> programItems){
        if(programItems != null){
            int i;
            for(i = 0 ; i< posterHolder.getChildCount() ; i++){
                if(i<programItems.size()){
                    View childView = posterHolder.getChildAt(i);
                    childView.setFocusable(true);
                    Program program = programItems.get(i);
                    bindPosterChild(childView,program);
                }else{
                    break;
                }

            }

            // the programs after the posters fill the text rows
            for(i = 0 ; i< textHolder.getChildCount() ; i++){
                // When there are no more programs than posters, this bound is zero or negative and
                // the text loop stops at once.
                if(i < programItems.size() - posterHolder.getChildCount()){
                    View childView = textHolder.getChildAt(i);
                    childView.setFocusable(true);
                    Program program = programItems.get(posterHolder.getChildCount() + i);
                    // The divider is hidden on the row that holds the final program or on the
                    // final row, whichever comes first; in the example above, that is row 1.
                    bindTextChild(childView,program,(programItems.size() - posterHolder.getChildCount() == i + 1) || (i == textHolder.getChildCount() - 1));
                }else{
                    break;
                }
            }

        }

    }

    private void bindPosterChild(View childView,Program program){
        ImageView posterImg = (ImageView)childView.findViewById(R.id.poster_img);
        TextView itemTitle = (TextView)childView.findViewById(R.id.item_poster_title);

        // The default drawable is passed as the placeholder for a poster that has not loaded or is
        // missing.
        ImageUtils.displayImageView(program.getPoster(),posterImg,R.drawable.default_picture_small);
        itemTitle.setText(program.getName());
        ColorStateList colorStateList = getContext().getResources().getColorStateList(R.color.search_poster_text_color);
        itemTitle.setTextColor(colorStateList);
        // The tag holds the Program for the forwarded click and focus handlers.
        childView.setTag(program);
    }


    private void bindTextChild(View childView, Program program, boolean isLastPosition){
        TextView itemTitle = (TextView)childView.findViewById(R.id.recommend_item_name);
        TextView itemCategory = (TextView)childView.findViewById(R.id.recommend_item_category);
        View dividerView = childView.findViewById(R.id.recommend_item_divider_line);

        itemTitle.setText(program.getName());
        String genre = program.getGenre();
        genre = genre.replace(";"," ");
        // Semicolon-separated genres become space-separated, with the trailing separator trimmed
        // away.
        genre = genre.trim();
        itemCategory.setText(genre);
        dividerView.setVisibility(isLastPosition ? INVISIBLE : VISIBLE);
        childView.setTag(program);
    }

    public void setPosterOnFocusChangeListener(OnFocusChangeListener l){
        mOnFocusChangeListener = l;
    }

    public void setChildOnClickListener(OnClickListener l){
        mOnClickListener = l;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(mOnFocusChangeListener != null){
            mOnFocusChangeListener.onFocusChange(v,hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        if(mOnClickListener != null){
            mOnClickListener.onClick(v);
        }
    }

    /**
     * Checks only direct children of the poster row, so listeners can tell a poster click from a
     * text-row click.
     */
    public boolean isPosterChildView(View view){
        if(posterHolder != null && posterHolder.indexOfChild(view) >= 0){
            return true;
        }
        return false;
    }

}
