/*
 * Turns Item entries into poster views for a wall that can show either a list or a grid.
 * createPosterByType inflates a list row or a grid poster, chosen by the wall type, but only when
 * no view is offered for reuse. It then rebinds every field from the Item and tags the view with
 * it. updatePoster rebinds an existing view that holds title, description, image and holder ids,
 * and also accepts a null item, blanking it. Both paths rely on the inherited displayImageView and
 * showConner helpers and on the PosterWallParams given to the constructor.
 */
package com.lanvezo.online.widget.poster.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.utils.ImageUtils;

public class ItemPosterWallAdapter extends PosterWallAdapter<Item> {

    public ItemPosterWallAdapter(PosterWallParams posterParams) {
        super(posterParams);
    }
    @Override
    public void updatePoster(Item item, View view){
        TextView poster_title = (TextView) view.findViewById(R.id.item_poster_title);
        TextView poster_description = (TextView)view.findViewById(R.id.poster_description);
        ImageView poster_image = (ImageView)view.findViewById(R.id.poster_img);
        // A null item empties both texts, passes a null URL with the default drawable, and passes
        // null mark URL and position, so a reused view's texts keep nothing from an earlier item.
        if(item==null){
            poster_title.setText("");
            poster_description.setText("");
            displayImageView(null,poster_image, R.drawable.default_picture_small);
            // Here the corner mark is applied to the image holder view, whereas createPosterByType
            // passes the whole poster view.
            showConner(view.findViewById(R.id.poster_img_holder),null,null);
        }else {
            poster_title.setText(item.getTitle());
            poster_description.setText(item.getRatinglevel());
            displayImageView(item.getIcon2(), poster_image, R.drawable.default_picture_small);
            showConner(view.findViewById(R.id.poster_img_holder), item.getMarkImageUrl(), item.getMarkPosition());
        }
    }

    @Override
    public View createPosterByType(View resuseView, ViewGroup parent, PosterWallType type, Item itemData) {
        View resultView = resuseView;
        switch(type){
            case LIST_POSTER:
                if(resuseView == null) {
                    //创建条形海报
                    resultView = View.inflate(parent.getContext(), R.layout.online_list_post_item_layout, null);
                    // The selector background is loaded only right after inflating, because a
                    // reused row already carries it and rebinding skips the reload.
                    ImageUtils.loadRes(R.drawable.text_list_bg_selector, resultView.findViewById(R.id.online_list_post_item_holder));
                }
                //影片名展示
                TextView item_poster_title = (TextView)resultView.findViewById(R.id.item_poster_title);
                item_poster_title.setText(itemData.getTitle());
                //评分展示
                TextView item_score = (TextView)resultView.findViewById(R.id.list_item_score);
                item_score.setText(itemData.getRatinglevel());

                View bottom_line = resultView.findViewById(R.id.bottom_line);
                // The null check lets layouts without a bottom_line view through; when present,
                // the line is forced visible whatever its earlier state on a reused row.
                if(bottom_line!=null) {
                    bottom_line.setVisibility(View.VISIBLE);
                }
                break;
            case GRID_POSTER:
                if(resuseView ==null) {
                    resultView = View.inflate(parent.getContext(), R.layout.poster_layout,null);
                }
                RelativeLayout poster_img_holder = (RelativeLayout) resultView.findViewById(R.id.poster_img_holder);
                // As in the list case, nothing here depends on reuse, so recycled grid posters are
                // resized to the current params each time.
                poster_img_holder.getLayoutParams().width = posterWallParams.calculateImageWidth();
                poster_img_holder.getLayoutParams().height = posterWallParams.calculateImageHeight();
                ImageView poster_img = (ImageView)resultView.findViewById(R.id.poster_img);
                TextView gridPosterTitle = (TextView)resultView.findViewById(R.id.item_poster_title);
                //设置图片
                displayImageView(itemData.getIcon2(), poster_img, R.drawable.default_picture_small);
                //评分展示
                TextView gridScore = (TextView)resultView.findViewById(R.id.poster_head_score);
                //设置影片标题
                gridPosterTitle.setText(itemData.getTitle());
                gridScore.setText(itemData.getRatinglevel());

                //角标显示
                showConner(resultView, itemData.getMarkImageUrl(),itemData.getMarkPosition());
                TextView updateToText = (TextView) resultView.findViewById(R.id.update_text);

                // Episode text shows only for type 1 items with both episode numbers present.
                // Equal numbers, say 20 and 20, show the full-set string. Otherwise an
                // entertainment item formats poster_entertainment_update_to with its update
                // episode title, and any other item formats poster_episode_update_to with the
                // update number, so 20 and 12 gives the update-to text with 12.
                if(itemData.getType()==1 && itemData.getEpisodeNum() != null && itemData.getUpdateEpisodeNumber() != null){
                    updateToText.setVisibility(View.VISIBLE);
                    if (itemData.getEpisodeNum().equals(itemData.getUpdateEpisodeNumber())) {
                        updateToText.setText(R.string.poster_episode_total);
                    }else if(itemData.isEntertainMent()){
                        updateToText.setText(String.format(parent.getContext().getString(R.string.poster_entertainment_update_to), itemData.getUpdateEpisodeTitle()));
                    } else {
                        updateToText.setText(String.format(parent.getContext().getString(R.string.poster_episode_update_to), itemData.getUpdateEpisodeNumber()));
                    }
                }else{
                    // Hiding in this branch matters for recycled views, whose update_text may
                    // still be visible from an earlier type 1 item.
                    updateToText.setVisibility(View.GONE);
                }
                break;
        }
        // The tag carries the bound Item; a null result only arises when an unhandled type meets a
        // null reuse view.
        if (resultView != null) {
            resultView.setTag(itemData);
        }
        return resultView;
    }
}
