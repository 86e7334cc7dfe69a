package com.lanvezo.online.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.TopicMixedMovieAdapter;
import com.lanvezo.online.callback.ICallbackFetchData;
import com.lanvezo.online.view.TopicMixedNewsView;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.multiscreen.utils.StringUtils;
import com.lanvezo.ott.utils.ImageUtils;

/**
 * The mixed topic album (template 3, bestv.ott.action.topicmix): the album's programmes (show type 1)
 * as a grid of posters beside a page of its news pieces (show type 2, TopicMixedNewsView). A
 * programme opens its detail page; a piece plays full screen in the topic news page, which gives
 * back (result -1000) the page and the position on it where it ended, and the page shows them.
 */
public class TopicMixedActivity extends OnlineVideoBaseActivity implements ICallbackFetchData,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /** TopicMixedNewsView shows ten pieces a page. */
    private static final int NEWS_PAGE_SIZE = 10;

    private String mCode;
    private ImageView mBackground;
    private TopicMixedMovieAdapter mMovieAdapter;
    private TopicMixedMovieAdapter.ViewHolder mSelectedMovie;
    private TopicMixedNewsView mNewsView;
    /** The piece, on the page asked for, that the news view selects when the page comes. */
    private int mNewsSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_mixed_layout);
        mBackground = (ImageView) findViewById(R.id.topic_mixed_background);
        GridView movies = (GridView) findViewById(R.id.topic_mixed_movies);
        mMovieAdapter = new TopicMixedMovieAdapter(this, null);
        movies.setAdapter(mMovieAdapter);
        movies.setOnItemClickListener(this);
        movies.setOnItemSelectedListener(this);
        mNewsView = (TopicMixedNewsView) findViewById(R.id.topic_mixed_news);
        mNewsView.setCallBack(this);

        mCode = getIntent().getStringExtra("AlbumCode");
        updateBackground(getIntent().getStringExtra("BgImage"));
        showFullScreenLoading();
        OttDataManager.INSTANCE.queryAlbumProgramme(mCode, 1, 1, 30, new AlbumCallBack() {
            @Override
            protected void onItems(AlbumItemListResult result) {
                if (result.getAlbum() != null) {
                    updateBackground(result.getAlbum().getBgPic());
                }
                mMovieAdapter.updateItems(result.getAlbumItems());
            }
        });
        getPageData(1);
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    private void updateBackground(String url) {
        if (!StringUtils.isTrimEmpty(url)) {
            ImageUtils.displayImageView(url, mBackground);
        }
    }

    @Override
    public void getPageData(int page) {
        OttDataManager.INSTANCE.queryAlbumProgramme(mCode, 2, page, NEWS_PAGE_SIZE, new AlbumCallBack() {
            @Override
            protected void onItems(AlbumItemListResult result) {
                mNewsView.updateData(result.getAlbumItems(), mCode, result.getTotalCount(), mNewsSelection);
                mNewsSelection = 0;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The full-screen news page answers -1000 with where it ended; its Back answers so too.
        if (requestCode == 1 && resultCode == -1000 && data != null) {
            int page = data.getIntExtra("index", 1);
            mNewsSelection = data.getIntExtra("currentPosition", 0);
            mNewsView.setCurPage(page);
            getPageData(page);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumItem item = (AlbumItem) mMovieAdapter.getItem(position);
        if (item != null) {
            Intent intent = new Intent("com.lanvezo.online.detail");
            intent.setPackage(getPackageName());
            intent.putExtra("CategoryCode", item.getParentCode());
            intent.putExtra("ItemType", item.getItemType());
            intent.putExtra("ItemCode", item.getItemCode());
            startActivity(intent);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TopicMixedMovieAdapter.ViewHolder holder = (TopicMixedMovieAdapter.ViewHolder) view.getTag();
        if (mSelectedMovie != null && mSelectedMovie != holder) {
            mSelectedMovie.setSelectedState(false);
        }
        holder.setSelectedState(true);
        mSelectedMovie = holder;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (mSelectedMovie != null) {
            mSelectedMovie.setSelectedState(false);
        }
    }
}
