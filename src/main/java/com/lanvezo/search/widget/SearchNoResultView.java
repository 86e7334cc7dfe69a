/*
 * Shows a fixed set of recommendation rows from the inflated layout when a search finds nothing.
 * bindData fills the rows in order with programs and hides the rest. setChildOnClickListener
 * stores a click listener that bindData also attaches to each filled row.
 */
package com.lanvezo.search.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.search.R;

import java.util.List;

public class SearchNoResultView extends FrameLayout {
    /**
     * Kept so that rows filled by a later bindData call also get the listener.
     */
    private OnClickListener mOnClickListener;

    /**
     * Holds the pre-inflated row views; their count caps how many programs can be shown.
     */
    private LinearLayout textHolder;

    public SearchNoResultView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        View searchView = View.inflate(getContext(), R.layout.search_no_result_view,null);
        addView(searchView);
        textHolder = (LinearLayout)findViewById(R.id.search_recommend_holder);

    }


    /**
     * Fills rows one-to-one with programs. With 5 rows and 3 programs, rows 0 to 2 are shown, row
     * 2 loses its divider, and rows 3 and 4 turn invisible. The hover listener and touch-mode
     * focus are set only here, and only when a listener already exists.
     */
    public void bindData(List<Program> programItems){
        int i;
        for(i = 0 ; i< textHolder.getChildCount() ; i++){
            if(i<programItems.size()){
                Program program = programItems.get(i);
                View childView = textHolder.getChildAt(i);
                childView.setVisibility(VISIBLE);
                childView.setFocusable(true);
                // A row is last when it holds the final program or is the final row, so the
                // divider never trails the list.
                onBindChildView(childView, program, i == programItems.size() - 1 || i == textHolder.getChildCount() - 1);
                if(mOnClickListener != null){
                    childView.setOnClickListener(mOnClickListener);
                    childView.setFocusableInTouchMode(false);
                    childView.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
                }
            }else{
                break;
            }

        }

        // hide the rows that have no program
        for(;i<textHolder.getChildCount();i++){
            // INVISIBLE keeps the hidden rows' space in the layout, so the view height does not
            // change between results.
            textHolder.getChildAt(i).setVisibility(INVISIBLE);
        }

    }

    private void onBindChildView(View childView, Program program, boolean isLastPosition){
        TextView itemTitle = (TextView)childView.findViewById(R.id.recommend_item_name);
        TextView itemCategory = (TextView)childView.findViewById(R.id.recommend_item_category);
        View dividerView = childView.findViewById(R.id.recommend_item_divider_line);

        itemTitle.setText(program.getName());
        String genre = program.getGenre();
        // Turns a list such as "Drama;Comedy;" into "Drama Comedy" by swapping separators for
        // spaces and trimming the trailing one.
        genre = genre.replace(";"," ");
        genre = genre.trim();
        itemCategory.setText(genre);
        dividerView.setVisibility(isLastPosition ? INVISIBLE : VISIBLE);
        // The tag carries the Program so click handlers can tell which item was chosen.
        childView.setTag(program);
    }


    /**
     * Applies the listener to the existing rows at once, and bindData reapplies it to each row it
     * fills.
     */
    public void setChildOnClickListener(OnClickListener l){
        mOnClickListener = l;
        for(int i = 0 ; i < textHolder.getChildCount() ; i++){
            if(textHolder.getChildAt(i) != null){
                textHolder.getChildAt(i).setOnClickListener(mOnClickListener);
            }
        }
    }

}
