/*
 * Runs the layered stream browser of a TV launcher: three vertical lists for channel packages,
 * channels and programs, of which one is normally visible at a time. VideoStreamPresenter owns the
 * data and the current layer; it calls back into updatePackages, updateChannels, updatePrograms,
 * switchRecycleView, displayViewLayer and refreshTopContainerView, while selection and click
 * listeners report choices back to it. Playback of a selection is debounced through PlayHandler,
 * and a second PlayHandler message asks SmartPresenter to switch fragments after ten seconds
 * without a key press. The host forwards keys through dispatchKeyEvent and onKeyDown, drives show
 * and hide, and EventBus carries play, order and state events between this fragment and the
 * floating card view.
 */
package com.lanvezo.ott.launcher.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.adapter.ChannelMovieListAdapter;
import com.lanvezo.ott.launcher.adapter.ChannelPackageTextListAdapter;
import com.lanvezo.ott.launcher.adapter.ChannelPageAdapter;
import com.lanvezo.ott.launcher.adapter.ChannelTextListAdapter;
import com.lanvezo.ott.launcher.adapter.ProgramMovieListAdapter;
import com.lanvezo.ott.launcher.adapter.ProgramNewsListAdapter;
import com.lanvezo.ott.launcher.adapter.ProgramNewsTextListAdapter;
import com.lanvezo.ott.launcher.adapter.ProgramPageAdapter;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.busevent.AuthEvent;
import com.lanvezo.ott.launcher.busevent.BaseEvent;
import com.lanvezo.ott.launcher.busevent.FavEvent;
import com.lanvezo.ott.launcher.busevent.FilmPlayEvent;
import com.lanvezo.ott.launcher.busevent.OrderRequestEvent;
import com.lanvezo.ott.launcher.busevent.PlayStateEvent;
import com.lanvezo.ott.launcher.busevent.VideoClipPlayEvent;
import com.lanvezo.ott.launcher.contract.StreamContract;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.launcher.recycleview.ChannelRecyclerView;
import com.lanvezo.ott.launcher.recycleview.CommonAdapter;
import com.lanvezo.ott.launcher.recycleview.TvVerticalGridView;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.launcher.recycleview.wrapper.HeaderFooterWrapper;
import com.lanvezo.ott.launcher.videostream.DialogMediator;
import com.lanvezo.ott.launcher.videostream.IVideoStreamView;
import com.lanvezo.ott.launcher.videostream.LoadingpagePresenter;
import com.lanvezo.ott.launcher.videostream.RealSelectInfo;
import com.lanvezo.ott.launcher.videostream.VideoStreamPresenter;
import com.lanvezo.ott.launcher.videostream.VideoStreamUiLayer;
import com.lanvezo.ott.launcher.videostream.iml.LoadingDiaogListener;
import com.lanvezo.ott.launcher.videostream.iml.PlayerDataDiaogListener;
import com.lanvezo.ott.launcher.view.FloatFocusView;
import com.lanvezo.ott.launcher.view.LineIndicatorView;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.view.OnChildSelectedListener;
import com.lanvezo.widget.view.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the stream view of the contract, the adapter callback target and the view the stream
 * presenter drives; setPresenter must run before any path that touches mPresenter.
 */
public class VideoStreamFragment extends Fragment implements StreamContract.VideoStreamView,
        CommonAdapter.AdapterCallback, IVideoStreamView {
    /**
     * The three lists share one screen area; displayViewLayer and the switch animations decide
     * which of them can be seen.
     */
    @BindView(R.id.id_pkg_recyclerview)
    TvVerticalGridView mChannelPkgRecyclerView;
    @BindView(R.id.id_recyclerview_left)
    TvVerticalGridView mChannelRecyclerView;
    @BindView(R.id.id_recyclerview_right)
    TvVerticalGridView mProgramRecyclerView;
    /**
     * Floating card drawn over the focused item; its focus type comes from getFocusType and its
     * content is bound by the stream presenter.
     */
    @BindView(R.id.floatFocusView)
    FloatFocusView mFloatFocusView;
    @BindView(R.id.id_root_view)
    View mRootView;
    @BindView(R.id.item_arrow_left_view)
    ImageView mLeftArrow;
    @BindView(R.id.item_arrow_right_view)
    ImageView mRightArrow;
    @BindView(R.id.id_top_indicator)
    LineIndicatorView mIndicatorView;
    /**
     * Short-lived hint shown by showTvLoading while the next or previous page of a list is still
     * loading.
     */
    @BindView(R.id.id_loading)
    TextView mTvLoading;

    private VideoStreamPresenter mVideoStreamPresenter;
    private LoadingpagePresenter mLoadingpagePresenter;
    private DialogMediator mDialogMediator;
    private ChannelPageAdapter mChannelAdapter;
    private ProgramPageAdapter mProgramAdapter;
    private CommonAdapter<ChannelPackage> mChannelPkgAdapter;
    private SmartPresenter mPresenter;
    /**
     * PlayHandler instance carrying the delayed play and auto-hide messages; created in onCreate
     * so it exists before any view or listener can post to it.
     */
    private Handler mHandler;
    /**
     * Focused view saved when the fragment slides out, so showRootView can give it focus again
     * when the lists were not rebuilt.
     */
    private View mLastFocusView = null;
    /**
     * Code of the package whose channels are shown; preload callbacks drop pages that belong to
     * any other package.
     */
    private String mCurPackageCode;
    /**
     * Template code of the shown channel or program list; "NEWS" picks text adapters, and any
     * other value, null included, counts as a movie template.
     */
    private String mCurTemplate;

    private Unbinder mUnbinder;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so setup
     * lives in the lifecycle methods.
     */
    public VideoStreamFragment() {
        LogUtils.debug("VideoStreamFragment", "VideoStreamFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the presenters and listeners, which may schedule play or
        // hide messages at once.
        mHandler = new PlayHandler(this);
        mVideoStreamPresenter = new VideoStreamPresenter(this);
        mLoadingpagePresenter = new LoadingpagePresenter();
        mDialogMediator = new DialogMediator();
        LogUtils.debug("VideoStreamFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug("VideoStreamFragment", "onCreateView");
        View view = inflater.inflate(R.layout.video_stream_fragment, container, false);
        // Binding has to come before initView, which sets listeners on the bound lists and would
        // meet null fields otherwise.
        mUnbinder = ButterKnife.bind(this, view);
        initView(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when the same subscriber is registered twice, so the check guards a
        // second onStart without a matching onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug("VideoStreamFragment", "onStop");
        // While stopped, the fragment gets no play, order or video clip events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wires the same focus listener to all three lists, so pre-select and select handling is
     * shared and only the layer differs.
     */
    private void initView(View view) {
        mChannelPkgRecyclerView.setOnChildSelectedListener(mChannelPkgChildSelectedListener);
        mChannelRecyclerView.setOnChildSelectedListener(mChannelChildSelectedListener);
        mProgramRecyclerView.setOnChildSelectedListener(mProgramChildSelectedListener);
        mChannelPkgRecyclerView.setOnItemListener(mItemFocusListener);
        mChannelRecyclerView.setOnItemListener(mItemFocusListener);
        mProgramRecyclerView.setOnItemListener(mItemFocusListener);
        changeToDarkStyle();
    }

    /**
     * Package selection marks the package layer as current and asks for the selected package to be
     * played; the play itself waits in refreshCurPlayUri.
     */
    private OnChildSelectedListener mChannelPkgChildSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View view, int position, long id) {
            Log.d("VideoStreamFragment", "==> mChannelPkgChildSelectedListener onItemSelected: position = " + position);
            mVideoStreamPresenter.setCurrentUiLayer(VideoStreamUiLayer.PACKAGE_LAYER);
            selectAndPlayChannelIndex(VideoStreamUiLayer.PACKAGE_LAYER, getRealSelectItemInfo(position, ((RecyclerView) parent).getAdapter()));
        }
    };

    /**
     * Channel selection updates the layer and play target, then preloads neighbouring pages once a
     * package code is known from updateChannels.
     */
    private OnChildSelectedListener mChannelChildSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View view, int position, long id) {
            mVideoStreamPresenter.setCurrentUiLayer(VideoStreamUiLayer.CHANNEL_LAYER);
            selectAndPlayChannelIndex(VideoStreamUiLayer.CHANNEL_LAYER, getRealSelectItemInfo(position, ((RecyclerView) parent).getAdapter()));
            // Position in the channel data, with blank header rows removed and wrapped by the item
            // count, used for page checks.
            int channelPosition = getRealPos(position, ((RecyclerView) parent).getAdapter());
            LogUtils.debug("VideoStreamFragment", "==> mChannelChildSelectedListener onItemSelected: position = " + position + ", realPos = " + channelPosition);
            LogUtils.debug("VideoStreamFragment", "needLoadNext:" + mChannelAdapter.needLoadNext(channelPosition) +
                    ",needLoadPrev:" + mChannelAdapter.needLoadPrev(channelPosition) + ",pageIndex = " + mChannelAdapter.getPageIndex(channelPosition));
            if (!TextUtils.isEmpty(mCurPackageCode))
                preLoadChannel(channelPosition, mCurPackageCode);
        }
    };

    /**
     * Program selection plays the program and tags it with the channel selected in the channel
     * list, then preloads neighbouring program pages for that channel.
     */
    private OnChildSelectedListener mProgramChildSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View view, int position, long id) {
            mVideoStreamPresenter.setCurrentUiLayer(VideoStreamUiLayer.PROGRAM_LAYER);
            int programPosition = getRealPos(position, ((RecyclerView) parent).getAdapter());
            LogUtils.debug("VideoStreamFragment", "==> mProgramChildSelectedListener: realPos = " + programPosition +
                    " needLoadNext = " + mProgramAdapter.needLoadNext(programPosition)
                    + " needLoadPrev = " + mProgramAdapter.needLoadPrev(programPosition)
                    + " pageIndex = " + mProgramAdapter.getPageIndex(programPosition));
            // The channel is read from the channel list even though it is hidden, because that
            // list keeps its selection while the program layer is shown.
            Channel channel = (Channel) mChannelAdapter.getData(getRealPos(mChannelRecyclerView.getSelectedPosition(), mChannelRecyclerView.getAdapter()));
            RealSelectInfo realSelectInfo = getRealSelectItemInfo(position, ((RecyclerView) parent).getAdapter());
            if(realSelectInfo != null) {
                // The parent code lets the presenter tie the program to its channel; null when no
                // channel is selected.
                realSelectInfo.parentCode = channel != null ? channel.getCode() : null;
                selectAndPlayChannelIndex(VideoStreamUiLayer.PROGRAM_LAYER, realSelectInfo);
            }
            if (channel != null && !TextUtils.isEmpty(channel.getCode()))
                preLoadProgram(programPosition, channel.getCode());
        }

    };

    /**
     * Click handling for adapter items, attached to every adapter in addBlankViewWithTvChannelView
     * before it is wrapped.
     */
    private CommonAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = new CommonAdapter.OnRecyclerViewItemClickListener() {

        @Override
        public void onItemClick(View view, Object data, int position) {
            LogUtils.debug("VideoStreamFragment", "mOnItemClickListener position:" + position);
            // A click on an already focused item returns here without playing or switching; only a
            // click that moves focus goes on.
            if (view.isFocused()) {
                LogUtils.debug("VideoStreamFragment", "mOnItemClickListener view focusd");
                return;
            }
            RealSelectInfo realInfo = new RealSelectInfo();
            realInfo.realPos = position;
            realInfo.selectItemData = data;
            selectAndPlayChannelIndex(mVideoStreamPresenter.getCurrentUiLayer(), realInfo);
            view.requestFocus();
            // After the selection is made, the presenter is asked to switch fragments with these
            // fixed arguments, the same call used by back and auto-hide.
            mPresenter.switchFragmts(2,3);

        }
    };

    /**
     * Shared focus listener: onItemPreSelected runs on the item losing selection, onItemSelected
     * on the item gaining it.
     */
    private TvVerticalGridView.OnItemListener mItemFocusListener = new TvVerticalGridView.OnItemListener() {

        @Override
        public void onItemPreSelected(TvVerticalGridView parent, View itemView, int position, int direction) {
            // Starts from the presenter's layer and replaces it with the layer of the list that
            // raised the event; an unknown parent keeps the presenter's layer.
            VideoStreamUiLayer layer = getCurrentLayer();
            if (parent == mChannelPkgRecyclerView) {
                layer = VideoStreamUiLayer.PACKAGE_LAYER;
            } else if (parent == mChannelRecyclerView) {
                layer = VideoStreamUiLayer.CHANNEL_LAYER;
            } else if (parent == mProgramRecyclerView) {
                layer = VideoStreamUiLayer.PROGRAM_LAYER;
            }
            beforeItemSelected(parent, itemView, position, layer);
        }

        @Override
        public void onItemSelected(TvVerticalGridView parent, View itemView, int position, int direction) {
            onSelectAdapterView(parent, itemView, position, true);
        }
    };

    /**
     * Undoes the selected look of the item being left: the float card lets go of it, text adapters
     * fade it out and the adapter, wrapped or not, gets a deselect call.
     */
    private void beforeItemSelected(RecyclerView parent, View itemView, int position, VideoStreamUiLayer layer) {
        setUnfocusView(itemView, layer);
        if (parent.getAdapter() instanceof ChannelTextListAdapter) {
            ((ChannelTextListAdapter) parent.getAdapter()).fadeOut(itemView);
        } else if (parent.getAdapter() instanceof ProgramNewsTextListAdapter) {
            ((ProgramNewsTextListAdapter) parent.getAdapter()).fadeOut(itemView);
        } else if(parent.getAdapter() instanceof ChannelPackageTextListAdapter) {
            ((ChannelPackageTextListAdapter) parent.getAdapter()).fadeOut(itemView);
        }
        if (parent.getAdapter() instanceof CommonAdapter) {
            ((CommonAdapter) parent.getAdapter()).onItemSelected((ChannelViewHolder) parent.getChildViewHolder(itemView), itemView, position, false);
        } else if (parent.getAdapter() instanceof HeaderFooterWrapper) {
            ((HeaderFooterWrapper) parent.getAdapter()).onItemSelected((ChannelViewHolder) parent.getChildViewHolder(itemView), itemView, position, false);
        }
    }

    /**
     * A null info comes from an empty or unknown adapter; it is dropped so the presenter never
     * receives it and no play is scheduled.
     */
    private void selectAndPlayChannelIndex(VideoStreamUiLayer uiLayer, RealSelectInfo selectInfo) {
        if (selectInfo == null) {
            LogUtils.error("VideoStreamFragment", "selectAndPlayChannelIndex selectInfo is null");
            return;
        }
        mVideoStreamPresenter.selectChannelIndex(uiLayer, selectInfo);
        // Only the program layer forces a refresh; package and channel selections pass false to
        // realPlay.
        refreshCurPlayUri(uiLayer == VideoStreamUiLayer.PROGRAM_LAYER);
    }

    /**
     * 取消播放
     */
    private void cancelStartPlay() {
        // Drops a pending play request so a layer switch does not start playback of the item left
        // behind.
        mHandler.removeMessages(PlayHandler.PLAY_VIDEO_MESSAGE);
    }

    /**
     * 刷新当前Uri资源
     */
    private void refreshCurPlayUri(boolean isForeceRefresh) {
        // Debounces playback: each call removes the pending play message and posts a new one one
        // second later, so scrolling across five items in under a second gives a single realPlay
        // for the last item.
        Message msg = new Message();
        msg.what = PlayHandler.PLAY_VIDEO_MESSAGE;
        msg.arg1 = isForeceRefresh ? 1 : 0;
        mHandler.removeMessages(msg.what);
        mHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * 点击左右箭头切换图层
     */
    @OnClick(value = {R.id.item_arrow_right_view, R.id.item_arrow_left_view})
    public void onClickArrowView(View view) {
        LogUtils.debug("VideoStreamFragment", "onClickArrowView view id:" + view.getId());
        boolean isnextShow = false;
        int viewId = view.getId();
        if (viewId == R.id.item_arrow_right_view) {
            isnextShow = true;
        } else if (viewId == R.id.item_arrow_left_view) {
            isnextShow = false;
        }
        extendUiLayer(isnextShow);
    }

    /**
     * 频道列表翻页预加载
     */
    private void preLoadChannel(int channelPosition, String channelPkgCode) {
        // The callback may fire after the fragment is gone or the package has changed, so it
        // checks both before inserting the page.
        LoadingpagePresenter.ChannelLoadCallback callback = new LoadingpagePresenter.ChannelLoadCallback() {
            @Override
            public void onLoadSuccess(ChannelPage channelPage) {
                if (!isViewActive()) {
                    LogUtils.error("VideoStreamFragment", "[preLoadChannel] fragment被移除.");
                } else {
                    if (channelPage.getParentCode().equals(mCurPackageCode))
                        mChannelAdapter.insertChannel(channelPage, true);
                }
            }
        };
        // Both checks can pass for one position; for example, at page index 3 the next request
        // asks for page 4 and the previous one for page 2, each using the same callback.
        if (mChannelAdapter.needLoadNext(channelPosition)) {
            mLoadingpagePresenter.loadPageChannels(channelPkgCode, mChannelAdapter.getPageIndex(channelPosition) + 1, callback);
        }
        if (mChannelAdapter.needLoadPrev(channelPosition)) {
            mLoadingpagePresenter.loadPageChannels(channelPkgCode, mChannelAdapter.getPageIndex(channelPosition) - 1, callback);
        }
    }

    /**
     * 节目列表翻页预加载
     */
    private void preLoadProgram(int programPosition, String channelCode) {
        // Same preload rule as for channels, keyed by channel code; a page is inserted only if
        // that channel is still the selected one when it arrives.
        LoadingpagePresenter.ProgramLoadCallback callback = new LoadingpagePresenter.ProgramLoadCallback() {
            @Override
            public void onLoadSuccess(ProgramPage programPage) {
                if (!isViewActive()) {
                    LogUtils.error("VideoStreamFragment", "[preLoadProgram] fragment被移除.");
                } else {
                    // Reads the channel selection again at arrival time rather than trusting
                    // channelCode, since the user may have moved on while the page loaded.
                    Channel selectChannel = (Channel) mChannelAdapter.getData(getRealPos(mChannelRecyclerView.getSelectedPosition(), mChannelRecyclerView.getAdapter()));
                    if (selectChannel != null && selectChannel.getCode().equals(channelCode))
                        mProgramAdapter.insertProgram(programPage, true);
                }
            }
        };
        if (mProgramAdapter.needLoadNext(programPosition)) {
            mLoadingpagePresenter.loadPagePrograms(channelCode, mProgramAdapter.getPageIndex(programPosition) + 1, callback);
        }
        if (mProgramAdapter.needLoadPrev(programPosition)) {
            mLoadingpagePresenter.loadPagePrograms(channelCode, mProgramAdapter.getPageIndex(programPosition) - 1, callback);
        }
    }

    /**
     * Applies the selected look to the item gaining selection, then places the float card on it in
     * a posted runnable so the list has laid out first.
     */
    private void onSelectAdapterView(final RecyclerView parent, final View itemView, final int position, boolean isSelect) {
        LogUtils.showLog("VideoStreamFragment", "onSelectAdapterView position:" + position);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof HeaderFooterWrapper) {
            ((HeaderFooterWrapper) adapter).onItemSelected((ChannelViewHolder) parent.getChildViewHolder(itemView), itemView, position, isSelect);
        } else if (adapter instanceof CommonAdapter) {
            // Text adapters fade the new item in only on a real selection; movie-style adapters
            // get just the onItemSelected call.
            if ((adapter instanceof ChannelTextListAdapter) && isSelect) {
                ((ChannelTextListAdapter) adapter).fadeIn(itemView);
            } else if (adapter instanceof ChannelPackageTextListAdapter && isSelect) {
                ((ChannelPackageTextListAdapter) adapter).fadeIn(itemView);
            }
            ((CommonAdapter) adapter).onItemSelected((ChannelViewHolder) parent.getChildViewHolder(itemView), itemView, position, isSelect);
        }
        itemView.post(new Runnable() {
            @Override
            public void run() {
                if (parent instanceof TvVerticalGridView) {
                    ((TvVerticalGridView) parent).setFocusUnChange(true);
                }
                setFocusView(itemView, getCurrentLayer());
            }
        });
    }

    /**
     * The card's data is bound only when the float view reports that it accepted the focus view.
     */
    private void setFocusView(View focusView, VideoStreamUiLayer layer) {
        int viewType = getFocusType(layer);
        LogUtils.debug("VideoStreamFragment", "setFocusView mChannelAdapter = " + mChannelAdapter
                + " mProgramAdapter = " + mProgramAdapter + "," + "viewType:" + viewType);
        boolean isDone = mFloatFocusView.setFocusView(focusView, viewType);
        if (isDone) {
            mVideoStreamPresenter.bindFloatViewData(viewType, mFloatFocusView);
        }
    }

    private void setUnfocusView(View focusView, VideoStreamUiLayer layer) {
        int viewtype = getFocusType(layer);
        mFloatFocusView.setUnfocusView(viewtype, focusView);
    }

    /**
     * Maps a layer to a float card type: 2000 for a movie-style channel list, 3000 for a
     * movie-style program list and -1 otherwise, so the package layer and text lists always give
     * -1.
     */
    private int getFocusType(VideoStreamUiLayer layer) {
        int viewType = -1;
        if (layer == VideoStreamUiLayer.CHANNEL_LAYER) {
            if (mChannelAdapter != null && mChannelAdapter instanceof ChannelMovieListAdapter) {//电视剧模板
                viewType = 2000;
            }
        } else if (layer == VideoStreamUiLayer.PROGRAM_LAYER) {
            if (mProgramAdapter != null && mProgramAdapter instanceof ProgramMovieListAdapter) {
                viewType = 3000;
            }
        }
        return viewType;
    }

    /**
     * Turns a list position into a data position. With two blank headers and ten items, position
     * 25 becomes 23 after the header shift, and 23 % 10 gives 3. A null adapter gives 0, and an
     * adapter that is not a CommonAdapter gives its last index.
     */
    private int getRealPos(int position, RecyclerView.Adapter adapter) {
        int realPos;
        if (null == adapter) {
            return 0;
        } else {
            RecyclerView.Adapter realAdapter = adapter;
            if (adapter instanceof HeaderFooterWrapper) {
                HeaderFooterWrapper headerFooterWrapper = (HeaderFooterWrapper) adapter;
                RecyclerView.Adapter wrapperAdapter = headerFooterWrapper.getInnerAdapter();
                position = position - headerFooterWrapper.getHeadersCount();
                realAdapter = wrapperAdapter;
            }
            if (realAdapter instanceof CommonAdapter) {
                CommonAdapter commonAdatper = (CommonAdapter) realAdapter;
                // An empty adapter maps to 0 instead of taking a modulo by zero.
                if (commonAdatper.getItemCount() == 0) {
                    realPos = 0;
                } else {
                    realPos = position % commonAdatper.getItemCount();
                }
            } else {
                realPos = adapter.getItemCount() - 1;
            }
        }
        return realPos;
    }

    /**
     * Like getRealPos but also fetches the item; returns null for a null, empty or unrecognised
     * adapter, which selectAndPlayChannelIndex then ignores.
     */
    private RealSelectInfo getRealSelectItemInfo(int position, RecyclerView.Adapter adapter) {
        RealSelectInfo realInfo;
        if (null == adapter) {
            return null;
        } else {
            if (adapter instanceof HeaderFooterWrapper) {
                HeaderFooterWrapper headerFooterWrapper = (HeaderFooterWrapper) adapter;
                RecyclerView.Adapter wrapperAdapter = headerFooterWrapper.getInnerAdapter();
                position = position - headerFooterWrapper.getHeadersCount();
                adapter = wrapperAdapter;
            }
            if (adapter instanceof CommonAdapter) {
                CommonAdapter commonAdatper = (CommonAdapter) adapter;
                if (commonAdatper.getItemCount() == 0) {
                    realInfo = null;
                } else {
                    realInfo = new RealSelectInfo();
                    realInfo.realPos = position % commonAdatper.getItemCount();
                    // The data index is wrapped a second time by the data count, so with realPos 7
                    // and five data entries the item at index 2 is returned.
                    realInfo.selectItemData = (commonAdatper.getData(realInfo.realPos % commonAdatper.getDataCount()));
                }
            } else {
                LogUtils.error("VideoStreamFragment", "getRealSelectItemInfo null");
                realInfo = null;
            }
        }
        return realInfo;
    }

    @Override
    public void onAttach(Context context) {
        LogUtils.debug("VideoStreamFragment", "onattach");
        super.onAttach(context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.debug("VideoStreamFragment", "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtils.info("VideoStreamFragment", "onViewCreated ");
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDetach() {
        LogUtils.debug("VideoStreamFragment", "onDetach ");
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtils.debug("VideoStreamFragment", "onPause ");
        super.onPause();
    }


    @Override
    public void onDestroy() {
        LogUtils.debug("VideoStreamFragment", "onDestroy ");
        super.onDestroy();
        // The presenter gets its teardown call only if onCreate ran far enough to build it.
        if (mVideoStreamPresenter != null) {
            mVideoStreamPresenter.destoryView();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.debug("VideoStreamFragment", "onSaveInstanceState ");
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        LogUtils.info("VideoStreamFragment", "onViewStateRestored ");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LogUtils.info("VideoStreamFragment", "onDestroyView ");
        super.onDestroyView();
        // A loading dialog left open would outlive the views that the presenter reports into.
        DialogUtils.getInstance().cancelProgressDialog();
        if (mUnbinder != null) {
            // After unbind the bound view fields are cleared, so callbacks arriving later must not
            // rely on them; the preload callbacks check isViewActive first.
            mUnbinder.unbind();
        }

    }

    //---------------------------------------------------functions---------------------------------------------------------

    private VideoStreamUiLayer getCurrentLayer() {
        return mVideoStreamPresenter.getCurrentUiLayer();
    }

    /**
     * 清理所有动画
     */
    private void clearRecyclerViewAnim() {
        mChannelPkgRecyclerView.clearAnimation();
        mChannelRecyclerView.clearAnimation();
        mProgramRecyclerView.clearAnimation();
    }

    /**
     * Clears the focus-unchange flag on the current layer's list and gives it focus, so an up or
     * down key moves within that list.
     */
    private void resetRecyclerViewFocus() {
        if (getCurrentRecycleView(getCurrentLayer()) instanceof ChannelRecyclerView) {
            ((ChannelRecyclerView) getCurrentRecycleView(getCurrentLayer())).setFocusUnChange(false);
        } else if (getCurrentRecycleView(getCurrentLayer()) instanceof TvVerticalGridView) {
            ((TvVerticalGridView) getCurrentRecycleView(getCurrentLayer())).setFocusUnChange(false);
        }
        getCurrentRecycleView(getCurrentLayer()).requestFocus();
    }

    /**
     * Every key restarts the ten-second auto-hide timer; returning false lets the host pass the
     * same key on to onKeyDown.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {

        LogUtils.showLog("VideoStreamFragment", "dispatchKeyEvent" + event.getAction());
        sendHideUIMessage();
        return false;//返回false, 按键继续交由onKeyDown处理
    }

    public boolean onKeyDown(View currentFocus, int keyCode, KeyEvent event) {
        boolean isDeal = false;
        // The window's focused view is looked up only for logging; decisions rely on the float
        // view and the presenter's layer.
        View rootview = getActivity().getWindow().getDecorView();
        View focusView = rootview.findFocus();
        LogUtils.showLog("VideoStreamFragment", "onKeyDown current focus=" + focusView);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left inside the float card: if a visible control lies further left, false is
                // returned so the system moves focus within the card; only at its left edge does
                // the key change layer.
                if (mFloatFocusView.getFocusedChild() != null) {
                    if (!isFloatViewLeftChildhasFocus()) {   // 焦点在卡片View上且左侧仍有可获焦控件, 不处理.
                        return isDeal;
                    }
                }
                extendUiLayer(false); // 左键在recycleView上, 跳转左边verticalGridview
                isDeal = true;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right with focus still in a list: the program layer with a program card shown
                // hands focus to the card instead of changing layer.
                if (!isFloatViewHasFocus()) {
                    if (isFloatViewDealFocus(keyCode)) {
                        return true;
                    }
                    extendUiLayer(true); // 右键在recycleView上, 跳转右边verticalGridview
                    isDeal = true;
                } else {
                    //悬浮View已有焦点, 直接返回false。
                    return isDeal;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Up is consumed at the top edge of the program list, so focus cannot leave it
                // upward.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && mVideoStreamPresenter.isProgramLayerTopEdge()) {
                    return true;//节目列表已在顶部边缘, 消费按键
                }
                boolean isNextPageLoading = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    isNextPageLoading = true;
                }
                // If the page in the key's direction is still loading, the key is consumed and a
                // loading hint shown; otherwise the list gets focus back and false lets it move.
                boolean isNeedloading = isNeedLoadingData(isNextPageLoading);//判断是否正在加载翻页数据
                if (isNeedloading) {
                    isDeal = true;
                } else {
                    resetRecyclerViewFocus();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back closes any loading dialog, stops the auto-hide timer and asks the presenter
                // to switch fragments, consuming the key.
                DialogUtils.getInstance().cancelProgressDialog();
                mHandler.removeMessages(PlayHandler.HIDE_UI);
                mPresenter.switchFragmts(2,3);
                isDeal = true;
                break;
            default:
                break;
        }
        Log.i("VideoStreamFragment", "onKeyDown isDeal:" + isDeal);
        return isDeal;
    }

    /**
     * Order matters: lists are frozen, animations stopped and the pending play dropped before the
     * loading dialog opens and the presenter starts loading the next or previous layer.
     */
    private void extendUiLayer(boolean isNext) {
        if (mVideoStreamPresenter.isHaveNextLayer(isNext)) {//存在可切换的图层
            clearAllRecyclerViewState();
            clearRecyclerViewAnim();
            cancelStartPlay();
            // With a null presenter, cancelling this loading dialog only restarts the auto-hide
            // timer; it never switches fragments.
            LoadingDiaogListener loadingDiaogListener = buildLoadingDiaogListener(null, true);
            showLoadingDialog(loadingDiaogListener);
            mVideoStreamPresenter.extendUiLayer(isNext, loadingDiaogListener);
        } else {
            LogUtils.debug("VideoStreamFragment", "extendUiLayer end:" + getCurrentLayer());
        }
    }

    private void showLoadingDialog(LoadingDiaogListener loadingDiaogListener) {
        // The auto-hide timer is stopped so the UI cannot slide away while a load is running.
        mHandler.removeMessages(PlayHandler.HIDE_UI);
        mDialogMediator.showLoadingDialog(this, loadingDiaogListener);
    }

    private void hideLoadingDialog() {
        // Closing the dialog restarts the timer, so the UI hides ten seconds after loading
        // finishes unless a key arrives first.
        sendHideUIMessage();
        DialogUtils.getInstance().cancelProgressDialog();
    }

    /**
     * Each listener keeps its own cancel flag; on cancel it switches fragments when a presenter
     * was given, picking the target from isfromPool, and otherwise only restarts the auto-hide
     * timer.
     */
    private LoadingDiaogListener buildLoadingDiaogListener(final StreamContract.SmartChannelPresenter presenter, final boolean isfromPool) {
        LoadingDiaogListener loadingDiaogListener = new LoadingDiaogListener() {
            boolean mIsCancel;

            @Override
            public boolean isCancel() {
                return mIsCancel;
            }

            @Override
            public void setIsCancel(boolean isCancel) {
                mIsCancel = isCancel;
            }

            @Override
            public void cancel() {
                if (presenter != null) {
                    switchFragment(presenter, isfromPool);
                } else {
                    sendHideUIMessage();
                }
            }
        };
        return loadingDiaogListener;
    }

    /**
     * Always switches away from 2, to 1 when the request came from the pool path and to 3
     * otherwise.
     */
    private void switchFragment(StreamContract.BasePresenter presenter, boolean isfromPool) {
        if (isfromPool) {
            presenter.switchFragmts(2,1);
        } else {
            presenter.switchFragmts(2,3);
        }
    }

    /**
     * Debounced hide: each call removes the pending message and posts a new one ten seconds later,
     * so the UI hides only after ten quiet seconds.
     */
    public void sendHideUIMessage() {
        mHandler.removeMessages(PlayHandler.HIDE_UI);
        mHandler.sendEmptyMessageDelayed(PlayHandler.HIDE_UI, 10 * 1000);
    }

    /**
     * Only the channel and program layers page their data; the package layer always reports false.
     */
    private boolean isNeedLoadingData(boolean isNextPageLoading) {
        boolean isloading = false;
        if (mVideoStreamPresenter.isChannelLayer()) {
            int crtSelectChannelIndex = getRealPos(mChannelRecyclerView.getSelectedPosition(), mChannelRecyclerView.getAdapter());
            if (isNextPageLoading) {
                isloading = mChannelAdapter.isNextChannelLoading(crtSelectChannelIndex);
            } else {
                isloading = mChannelAdapter.isPrevChannelLoading(crtSelectChannelIndex);
            }
        } else if (mVideoStreamPresenter.isProgramLayer()) {
            int crtSelectProgramIndex = getRealPos(mProgramRecyclerView.getSelectedPosition(), mProgramRecyclerView.getAdapter());
            if (isNextPageLoading) {
                isloading = mProgramAdapter.isNextProgramLoading(crtSelectProgramIndex);
            } else {
                isloading = mProgramAdapter.isPrevProgramLoading(crtSelectProgramIndex);
            }
        }
        if (isloading) {
            showTvLoading(true);
        }
        return isloading;
    }

    /**
     * The hint is shown only when not already visible, and a three-second timer hides it again;
     * the isAdded check keeps a late timer from touching views of a removed fragment.
     */
    private void showTvLoading(boolean show) {
        if (show) {
            if (mTvLoading.getVisibility() != View.VISIBLE) {
                mTvLoading.setVisibility(View.VISIBLE);
                Observable.timer(3, TimeUnit.SECONDS).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if(isAdded())
                                    mTvLoading.setVisibility(View.GONE);
                            }
                        });
            }
        } else {
            mTvLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the focus-unchange flag on all three lists; each update method clears it again on the
     * list it refills.
     */
    public void clearAllRecyclerViewState() {
        mChannelRecyclerView.setFocusUnChange(true);
        mChannelPkgRecyclerView.setFocusUnChange(true);
        mProgramRecyclerView.setFocusUnChange(true);
    }

    /**
     * @return 悬浮View是否获取焦点
     */
    private boolean isFloatViewHasFocus() {
        boolean ishasfocus = false;
        if (mVideoStreamPresenter.getCurrentUiLayer() == VideoStreamUiLayer.PROGRAM_LAYER) {
            View crtfloatFoucusView = mFloatFocusView.findFocus();
            if (crtfloatFoucusView != null) {
                ishasfocus = true;
            }
        }
        return ishasfocus;
    }

    /**
     * 右键点播仅支持翻牌模板-->卡片界面
     */
    private boolean isFloatViewDealFocus(int keyCode) {
        boolean isDealFocus = false;
        if (mVideoStreamPresenter.getCurrentUiLayer() == VideoStreamUiLayer.PROGRAM_LAYER
                && mFloatFocusView.isShowProgramFocus()) {
            mProgramRecyclerView.setFocusUnChange(true);
            mFloatFocusView.dealFocus(keyCode);
            isDealFocus = true;
        }

        return isDealFocus;
    }

    /**
     * @return 悬浮View左侧按钮是否获取焦点
     */
    private boolean isFloatViewLeftChildhasFocus() {
        boolean islefthasfocus = false;
        if (mVideoStreamPresenter.getCurrentUiLayer() == VideoStreamUiLayer.PROGRAM_LAYER) {
            View floatFocusChild = mFloatFocusView.findFocus();
            if (floatFocusChild != null) {
                View nextLeftFocusView = FocusFinder.getInstance().findNextFocus(mFloatFocusView,
                        floatFocusChild, View.FOCUS_LEFT);
                if (nextLeftFocusView == null || nextLeftFocusView.getVisibility() != View.VISIBLE) {
                    islefthasfocus = true;
                }
            }
        }

        return islefthasfocus;
    }

    /**
     * 展示当前界面
     *
     * @param layer
     */
    @Override
    public void displayViewLayer(VideoStreamUiLayer layer) {
        switch (layer) {
            case PACKAGE_LAYER:
                mChannelPkgRecyclerView.setVisibility(View.VISIBLE); //频道包可见
                mChannelRecyclerView.setVisibility(View.INVISIBLE);
                mProgramRecyclerView.setVisibility(View.INVISIBLE);
                break;
            case CHANNEL_LAYER:
                mChannelRecyclerView.setVisibility(View.VISIBLE); //频道可见
                mChannelPkgRecyclerView.setVisibility(View.INVISIBLE);
                mProgramRecyclerView.setVisibility(View.INVISIBLE);
                break;
            case PROGRAM_LAYER:
                mProgramRecyclerView.setVisibility(View.VISIBLE); //节目可见
                mChannelRecyclerView.setVisibility(View.INVISIBLE);
                mChannelPkgRecyclerView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        LogUtils.debug("VideoStreamUiLayer:" + layer);
    }

    /**
     * 给Tvrecycleview添加blankview
     */
    private void addBlankViewWithTvChannelView(TvVerticalGridView recyclerView, CommonAdapter adapter) {
        adapter.setOnItemClickListener(mOnItemClickListener);
        HeaderFooterWrapper headerFooterWrapper = new HeaderFooterWrapper<>(getActivity(), adapter);
        int top = recyclerView.getTopSpan();
        int topSpace = recyclerView.getFullFreeHeight() / 2 - adapter.getFocusItemHeight() / 2 - top;
        int bottomSpace = recyclerView.getFullFreeHeight() / 2 - adapter.getFocusItemHeight() / 2;
        LogUtils.showLog("VideoStreamFragment", "topSpace:" + topSpace + ",bottomSpace" + bottomSpace);
        final int headCnt = (int) Math.floor(topSpace / adapter.getItemHeight()) + 1;
        final int bottomCnt = (int) Math.floor(bottomSpace / adapter.getItemHeight()) + 1;

        // Movie-style lists get max(headCnt, bottomCnt) blank rows of item height at each end,
        // four each in the example; other lists get one header of topSpace and one footer of
        // bottomSpace.
        if ((adapter instanceof ProgramMovieListAdapter) || (adapter instanceof ChannelMovieListAdapter)) {//逐个添加空格blank view
            int count = headCnt > bottomCnt ? headCnt : bottomCnt;
            for (int index = 0; index < count; index++) {
                View topBlankView = createBlankView(adapter.getItemHeight());
                headerFooterWrapper.addHeaderView(topBlankView);
                View bottomBlankView = createBlankView(adapter.getItemHeight());
                headerFooterWrapper.addFooterView(bottomBlankView);
            }
        } else {//非翻牌上下撑开
            View topBlankView = createBlankView(topSpace);
            headerFooterWrapper.addHeaderView(topBlankView);
            View bottomBlankView = createBlankView(bottomSpace);
            headerFooterWrapper.addFooterView(bottomBlankView);
        }

        recyclerView.setAdapter(headerFooterWrapper);
    }

    /**
     * Blank rows are one pixel wide, transparent and not focusable, so focus never lands on them.
     */
    private View createBlankView(int height) {
        View blankView = new View(getActivity());
        blankView.setFocusable(false);
        blankView.setBackgroundColor(Color.TRANSPARENT);
        blankView.setLayoutParams(new RelativeLayout.LayoutParams(1, height));
        return blankView;
    }

    /**
     * 更新包列表
     *
     * @param datas
     * @param currentPackage
     */
    @Override
    public void updatePackages(List<ChannelPackage> datas, int currentPackage) {
        Log.i("VideoStreamFragment", "updatePackages datas.size:" + datas.size());
        mChannelPkgAdapter = new ChannelPackageTextListAdapter<>(getActivity(), datas);
        mChannelPkgAdapter.setAdapterCallback(this);
        addBlankViewWithTvChannelView(mChannelPkgRecyclerView, mChannelPkgAdapter);
        mFloatFocusView.hideFocusView();
        mChannelPkgRecyclerView.setFocusUnChange(false);
        // Adapter positions include the blank headers, so with three headers and currentPackage 2
        // the selection is set to position 5.
        mChannelPkgRecyclerView.setSelectedPosition(((HeaderFooterWrapper) mChannelPkgRecyclerView.getAdapter()).getHeadersCount() + currentPackage); //选中当前频道包

        // Closes the loading dialog and makes sure the package list gains focus once it can.
        postRecyclerViewToRequestFocus(mChannelPkgRecyclerView);
    }

    /**
     * 更新频道列表
     *
     * @param channelPage
     * @param currentChannel
     */
    @Override
    public void updateChannels(ChannelPage channelPage, String templateCode, int currentChannel) {
        final List<Channel> datas = channelPage.getChannels();
        mCurPackageCode = channelPage.getParentCode();
        mCurTemplate = datas.get(0).getTemplCode();
        int channelCount = 0;

        List<ChannelPackage> allChannelPackages = mVideoStreamPresenter.getmAllChannelPackage();
        ChannelPackage channelPackage = findChannelPackageByCode(allChannelPackages, mCurPackageCode);
        if (channelPackage == null) {
            channelCount = 0;
        } else {
            channelCount = channelPackage.getCount();
        }
        Log.i("VideoStreamFragment", "updateChannels datas.size:" + datas.size()
                + ", channelCount : " + channelCount + ", mCurTemplate:"+mCurTemplate);

        // The "NEWS" template gets a text list, every other template a movie-style list.
        if ("NEWS".equalsIgnoreCase(mCurTemplate)) {
            mChannelAdapter = new ChannelTextListAdapter<>(getActivity(), channelPage, channelCount);
        } else {
            mChannelAdapter = new ChannelMovieListAdapter<>(getActivity(), channelPage, channelCount);
        }

        mChannelAdapter.setAdapterCallback(this);
        addBlankViewWithTvChannelView(mChannelRecyclerView, mChannelAdapter);
        mFloatFocusView.hideFocusView();
        mChannelRecyclerView.setFocusUnChange(false);
        mChannelRecyclerView.setSelectedPosition(((HeaderFooterWrapper) mChannelRecyclerView.getAdapter()).getHeadersCount() + currentChannel);

        postRecyclerViewToRequestFocus(mChannelRecyclerView);
    }

    /**
     * Returns the first package whose code equals packageCode, or null when none does.
     */
    private ChannelPackage findChannelPackageByCode(List<ChannelPackage> channelPackages, String packageCode) {
        for (ChannelPackage cp : channelPackages) {
            if (packageCode.equals(cp.getCode())) {
                return cp;
            }
        }
        return null;
    }

    /**
     * 更新节目列表
     *
     * @param programPage
     * @param currentProgram
     */
    @Override
    public void updatePrograms(ProgramPage programPage, String templateCode, int currentProgram) {
        final List<Program> datas = programPage.getPrograms();
        Log.i("VideoStreamFragment", "updatePrograms datas.size:" + datas.size() + ",currentProgram:" + currentProgram);
        mCurTemplate = templateCode;
        Channel channel = (Channel) mChannelAdapter.getData(getRealPos(mChannelRecyclerView.getSelectedPosition(), mChannelRecyclerView.getAdapter()));//实际选中的channel.
        Log.d("VideoStreamFragment", "==> updatePrograms: channel " + channel.getName() + " channel.code = " + channel.getCode()
                + " channel.getCount = " + channel.getCount());
        if ("NEWS".equalsIgnoreCase(templateCode)) {
            // A news list whose first program has no horizontal poster uses the text layout; a
            // news list with a poster, or an empty one, uses the news list layout.
            if (datas != null && datas.size() > 0 && TextUtils.isEmpty(datas.get(0).getHorizPoster())) {
                mProgramAdapter = new ProgramNewsTextListAdapter<>(getActivity(), programPage, channel.getCount());
            } else {
                mProgramAdapter = new ProgramNewsListAdapter<>(getActivity(), programPage, channel.getCount());
            }
        } else {
            mProgramAdapter = new ProgramMovieListAdapter<>(getActivity(), programPage,channel.getCount());
        }

        mProgramAdapter.setAdapterCallback(this);
        addBlankViewWithTvChannelView(mProgramRecyclerView, mProgramAdapter);
        mFloatFocusView.hideFocusView();
        mProgramRecyclerView.setFocusUnChange(false);
        mProgramRecyclerView.setSelectedPosition(((HeaderFooterWrapper) mProgramRecyclerView.getAdapter()).getHeadersCount() + currentProgram); //实际选中的item.

        postRecyclerViewToRequestFocus(mProgramRecyclerView);
    }


    /**
     * 保证 焦点落到listenerView
     */
    private void postRecyclerViewToRequestFocus(final View listenerView) {
        hideLoadingDialog();
        listenerView.post(new Runnable() {
            @Override
            public void run() {
                boolean isfocus = listenerView.requestFocus();
                LogUtils.showLog("VideoStreamFragment", "postRecyclerViewFocus:" + isfocus);
                if (!isfocus) {
                    listenerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            VideoStreamUiLayer uiLayer = mVideoStreamPresenter.getCurrentUiLayer();

                            Log.d("VideoStreamFragment", "==> onLayoutChange: uiLayer = " + uiLayer);
                            if (view.findFocus() == null || view.findFocus() == view) {
                                Log.i("VideoStreamFragment", "onLayoutChange: requestFocus");
                                view.requestFocus();
                            } else {
                                view.removeOnLayoutChangeListener(this);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * @return 当前界面图层的recycleview
     */
    private View getCurrentRecycleView(VideoStreamUiLayer layer) {
        return layer == VideoStreamUiLayer.PROGRAM_LAYER ? mProgramRecyclerView
                : layer == VideoStreamUiLayer.CHANNEL_LAYER ? mChannelRecyclerView : mChannelPkgRecyclerView;
    }

    /**
     * 刷新左右(arrow)布局
     */
    @Override
    public void refreshTopContainerView(VideoStreamUiLayer currentLayerMode, String title) {
        refreshArrows(currentLayerMode);
        refreshIndicator(currentLayerMode);
    }

    /**
     * 刷新左右arrow布局
     *
     * @param layer
     */
    private void refreshArrows(VideoStreamUiLayer layer) {
        mLeftArrow.setVisibility(layer == VideoStreamUiLayer.PACKAGE_LAYER ? View.INVISIBLE : View.VISIBLE);
        mRightArrow.setVisibility(layer == VideoStreamUiLayer.PROGRAM_LAYER ? View.INVISIBLE : View.VISIBLE);

        if (layer == VideoStreamUiLayer.PACKAGE_LAYER) {
            refreshArrowWidth(
                    getActivity().getResources().getDimensionPixelSize(R.dimen.channel_list_min_width)
                    , mChannelPkgRecyclerView.getPaddingLeft(), mChannelPkgRecyclerView.getPaddingRight());
        } else if (layer == VideoStreamUiLayer.CHANNEL_LAYER) {
            if (isMovieTemplate() && !mRightArrow.isInTouchMode() ) {
                mRightArrow.setVisibility(View.INVISIBLE); //不在touch模式下，电视剧隐藏右箭头.
            } else {
                refreshArrowWidth(
                        getActivity().getResources().getDimensionPixelSize(R.dimen.channel_list_min_width),
                        mChannelRecyclerView.getPaddingLeft(), mChannelRecyclerView.getPaddingRight());
            }
        }
    }

    /**
     * Places the right arrow by its left margin: a minimum width of 400 with right padding 20
     * gives a margin of 380; the arrow is always made visible here.
     */
    private void refreshArrowWidth(int width, int paddingLeft, int paddingRight) {
        LogUtils.debug("VideoStreamFragment", "refreshArrowWidth change width=" +
                        width + "," + (mRightArrow.getLeft() - mLeftArrow.getRight()));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRightArrow.getLayoutParams();
        lp.leftMargin = width - paddingRight;
        mRightArrow.setLayoutParams(lp);
        mRightArrow.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新当前图层指示器
     *
     * @param layer
     */
    @SuppressLint("NewApi")
    private void refreshIndicator(VideoStreamUiLayer layer) {
        mIndicatorView.setSelectPos(layer.getMode() - VideoStreamUiLayer.PACKAGE_LAYER.getMode()); //切换图层指示器
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIndicatorView.getLayoutParams(); //指示器与recycleview左右对齐
        lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.id_recyclerview);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.id_recyclerview);
    }


    @Override
    public void switchRecycleView(final VideoStreamUiLayer fromLayer, final VideoStreamUiLayer toLayer) {
        Animation animFrom = null;
        Animation animTo = null;
        final View from = getCurrentRecycleView(fromLayer);
        final View to = getCurrentRecycleView(toLayer);
        if (from instanceof RecyclerView) {
            setUnfocusView(((RecyclerView) from).findFocus(), fromLayer);
        }

        if (fromLayer.getMode() > toLayer.getMode()) {
            animFrom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_right_out);
            animTo = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_right_in);
        } else if (fromLayer.getMode() < toLayer.getMode()) {
            animFrom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_left_out);
            animTo = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_left_in);
        }

        if (animFrom != null) {
            from.startAnimation(animFrom);
            to.startAnimation(animTo);
            // Only the incoming animation has a listener, so both visibility steps follow its
            // timing.
            animTo.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    doSwitchAnimStart(from, to);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    doSwitchAnimEnd(from, to);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Both lists must be visible while they slide, or one would vanish during the move.
     */
    private void doSwitchAnimStart(final View from, final View to) {
        from.setVisibility(View.VISIBLE);
        to.setVisibility(View.VISIBLE);
    }

    private void doSwitchAnimEnd(final View from, final View to) {
        LogUtils.showLog("VideoStreamFragment", "doSwitchAnimEnd:" + mVideoStreamPresenter.getCurrentUiLayer());
        to.setVisibility(View.VISIBLE);
        from.setVisibility(View.INVISIBLE);
        // Visibility is then reapplied from the presenter's current layer, so a layer change made
        // during the animation still wins.
        displayViewLayer(mVideoStreamPresenter.getCurrentUiLayer());
    }

    /**
     * The dark background goes on the shared parent of the lists rather than on any one list.
     */
    private void changeToDarkStyle() {
        ((ViewGroup) (mChannelPkgRecyclerView.getParent())).setBackgroundResource(R.drawable.hierarchy_menu_dark_bg);
    }

    //-------------------------------------------------------interact with Smart-----------------------------------------------------------

    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        // The presenter is kept as SmartPresenter for its play, order and switch calls, then given
        // this fragment as its view.
        mPresenter = (SmartPresenter) presenter;
        if (presenter != null) {
            presenter.setView(this);
        }
    }

    @Override
    public void hide(int to) {
        DialogUtils.getInstance().cancelProgressDialog();
        mHandler.removeMessages(PlayHandler.HIDE_UI);
        LogUtils.debug("VideoStreamFragment", "hide");
        hideRootView();
    }

    private void beforeHide() {
        if (mFloatFocusView != null) {
            mFloatFocusView.beforeHide();
        }
    }

    /**
     * Slides the root view left by the screen width over 300 ms and keeps the end position; the
     * fragment is hidden only when the slide ends.
     */
    private void hideRootView() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, -DisplayUtils.getScreenWidth(getActivity()), 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                beforeHide();
                // The focused view is saved after the card's beforeHide step, so showRootView can
                // restore it later.
                mLastFocusView = getActivity().getWindow().getDecorView().findFocus();
                LogUtils.debug("VideoStreamFragment", "onHiddenChanged mLastFocusView:" + String.valueOf(mLastFocusView));
                // commitAllowingStateLoss lets the hide go through even when the animation ends
                // after the activity has saved its state.
                getActivity().getFragmentManager().beginTransaction().hide(VideoStreamFragment.this).commitAllowingStateLoss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRootView.startAnimation(translateAnimation);
    }

    @Override
    public void show(int from, boolean showChannel, boolean playContentChanged, String uri, String programCode) {
        // from equal to 1 sets isfromPool, which later picks the switch target when the loading
        // dialog is cancelled.
        boolean isfromPool = from == 1 ? true : false;

        LogUtils.debug("VideoStreamFragment", "show isfromPool:" + isfromPool + ",showChannel:" + showChannel +
                " | " + playContentChanged);
        boolean ischange = mVideoStreamPresenter.isNeedRefreshByPlayer(mPresenter, playContentChanged);
        LogUtils.debug("VideoStreamFragment", "show ischange:" + ischange + "  | " + programCode);
        boolean isChangUI = isfromPool | showChannel | ischange | mVideoStreamPresenter.getIsQueryPlayDataError() | !TextUtils.isEmpty(uri);
        if (isChangUI) {
            clearAllRecyclerViewState();//mChannel|mProgram|mChannelPkg通通FocusUnchage(true);
            mFloatFocusView.hideFocusView();
            LoadingDiaogListener loadingDiaogListener = buildLoadingDiaogListener(mPresenter, isfromPool);
            showLoadingDialog(loadingDiaogListener);
            mVideoStreamPresenter.showUI(mPresenter, loadingDiaogListener, isfromPool | showChannel, uri, programCode);
        } else {
            mVideoStreamPresenter.setCrtPlayItemBean(mPresenter.getCrtPlayItemBean());
            sendHideUIMessage();
        }
        // The slide-in runs only when the fragment is hidden, so a show while visible just
        // refreshes content.
        if (isHidden()) {
            showRootView(isChangUI);
        }
    }

    /**
     * Mirrors hideRootView: slides in from the left over 300 ms and shows the fragment when the
     * slide ends.
     */
    private void showRootView(final boolean isChangeUi) {
        TranslateAnimation translateAnimation = new TranslateAnimation(-DisplayUtils.getScreenWidth(getActivity()), 0, 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getActivity().getFragmentManager().beginTransaction().show(VideoStreamFragment.this).commitAllowingStateLoss();
                LogUtils.showLog("VideoStreamFragment", "showRootView isChangeUi:" + isChangeUi + ",mLastFocusView:" + String.valueOf(mLastFocusView));
                // Saved focus comes back only if the lists were not rebuilt and that view is still
                // visible; the reference is then cleared so it is used once.
                if (!isChangeUi && mLastFocusView != null && mLastFocusView.getVisibility() == View.VISIBLE) {//恢复隐藏前的焦点
                    mLastFocusView.requestFocus();
                    mLastFocusView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRootView.startAnimation(translateAnimation);
    }

    @Override
    public void onPlayError(int errorType, String errorMsg) {
        if (mPresenter != null && isVisible()) {
            sendHideUIMessage();
            mPresenter.showErrorToast(getActivity(), 19001);
        }
    }

    @Override
    public void onFilmOrTryseePlayEnd() {

    }

    public void onWindowFocusChanged(boolean focus) {

    }

    /**
     * 播放节目
     *
     * @param force
     */
    private void realPlay(boolean force) {
        if (mVideoStreamPresenter != null) {
            mVideoStreamPresenter.realPlay(mPresenter, force);
        }
    }

    /**
     * 播放状态切换
     *
     * @param crtPlayItem
     * @param stateChangeTo
     */
    @Override
    public void onPlayStateChange(SmartPlayItemBean crtPlayItem, int stateChangeTo) {
        if (crtPlayItem != null && crtPlayItem.program != null) {
            LogUtils.debug("VideoStreamFragment", "==>updatePlayState. programCode = "
                    + crtPlayItem.program.getCode() + " playState = " + stateChangeTo);
            notifyFloatFocusView(new PlayStateEvent(crtPlayItem.program.getCode(), stateChangeTo));
        }
    }

    /**
     * 节目收藏状态变化
     *
     * @param playItemBean
     * @param changeToFaved 是否已收藏
     */
    @Override
    public void onFavStateChange(SmartPlayItemBean playItemBean, boolean changeToFaved) {
        // Posts a FavEvent so the card can update its favourite state for that program code.
        if (playItemBean != null && playItemBean.program != null) {
            LogUtils.debug("VideoStreamFragment", "[onFavStateChange] " + playItemBean.program.getName() + "| " + changeToFaved);
            notifyFloatFocusView(new FavEvent(playItemBean.program.getCode(), changeToFaved));
        }
    }

    /**
     * 电影鉴权成功事件更新
     *
     * @param playItemBean
     * @param authResult
     */
    @Override
    public void onFilmAuthSuccess(SmartPlayItemBean playItemBean, AuthResult authResult) {
        // Posts an AuthEvent carrying the auth result for the program code to the card.
        if (playItemBean != null && playItemBean.program != null) {
            LogUtils.debug("VideoStreamFragment", "==>onFilmAuthSuccess. programCode = "
                    + playItemBean.program.getCode());
            notifyFloatFocusView(new AuthEvent(playItemBean.program.getCode(), authResult));
        }
    }

    /**
     * 使用EventBus来实现
     *
     * @param event
     */
    private void notifyFloatFocusView(BaseEvent event) {
        if (mFloatFocusView == null || event == null) {
            return;
        }
        EventBus.getDefault().post(event);
    }

    @Override
    public void onPlayerDataError(ErrorCodeUtils.ErrorType errorType, String paramMsg, String hintMsg) {
        LogUtils.debug("VideoStreamFragment", "onPlayerDataError paramMsg:" + paramMsg);
        mHandler.removeMessages(PlayHandler.HIDE_UI);
        PlayerDataDiaogListener dialogListener = new PlayerDataDiaogListener() {
            @Override
            public void cancelDiloag() {
                if(!isHidden()){
                    sendHideUIMessage();
                    switchFragment(mPresenter,false);
                }

            }
            @Override
            public void confirmDialog() {
                if(!isHidden()){
                    sendHideUIMessage();
                    switchFragment(mPresenter,false);
                }
            }
        };
        mDialogMediator.showPlayerDataErrorDialog(this, dialogListener, errorType, paramMsg, hintMsg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilmPlayEvent(FilmPlayEvent event) {
        mPresenter.switchFragmts(2,3);
        mPresenter.play(mPresenter.getCrtPlayItemBean(), true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoClipPlayEvent(VideoClipPlayEvent event) {
        Log.d("VideoStreamFragment", "VideoClipPlayEvent() called with: event = [" + event + "]");
        SmartPlayItemBean smartPlayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(mPresenter.getCrtPlayItemBean());
        if(event == null || smartPlayItemBean ==  null)
            return;

        if(smartPlayItemBean.program != null) {
            Log.d("VideoStreamFragment", "==> VideoClipPlayEvent: " + smartPlayItemBean.program.getName());
        }
        smartPlayItemBean.playVideoClipCode = event.getVideoClipCode();
        smartPlayItemBean.playNextVideoClipCode = event.getVideoClipCode();
        smartPlayItemBean.programDetail = event.getProgramDetail();

        mPresenter.play(smartPlayItemBean, true, true);
        mPresenter.switchFragmts(2,3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderRequestEvent event) {
        if (event != null) {
            mPresenter.switchFragmts(2,3);
            mPresenter.order(event.getProgramCode(), event.getOrderParam());
        }
    }

    /**
     * Only a change to connected resumes playback; losing the connection does nothing here.
     */
    public void onConnectivityChanged(boolean connected) {
        if (connected && null != mPresenter) {
            mPresenter.resumePlay();
        }
    }

    @Override
    public boolean isViewActive() {
        return isAdded() && activityIsAlive();
    }

    @Override
    public Fragment getOriginView() {
        return this;
    }

    /**
     * isDestroyed exists only from API 17, so older devices check isFinishing alone; a null
     * activity counts as not alive.
     */
    public boolean activityIsAlive() {
        boolean result = true;
        Activity currentActivity = getActivity();
        if (currentActivity == null) {
            result = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (currentActivity.isDestroyed() || currentActivity.isFinishing()) {
                result = false;
            }
        } else if (currentActivity.isFinishing()) {
            result = false;
        }
        return result;
    }

    /**
     * "NEWS" in any case is the only news template; a null template counts as a movie template.
     */
    private boolean isMovieTemplate() {
        return !"NEWS".equalsIgnoreCase(mCurTemplate);
    }

    /**
     * Holds the fragment weakly, so a delayed message cannot keep a destroyed fragment in memory;
     * a cleared reference drops the message.
     */
    private static class PlayHandler extends Handler {
        public static final int HIDE_UI = 1;
        public static final int PLAY_VIDEO_MESSAGE = 0;
        WeakReference<VideoStreamFragment> mFragment;

        public PlayHandler(VideoStreamFragment fragment) {
            mFragment = new WeakReference<VideoStreamFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PLAY_VIDEO_MESSAGE) {
                if (mFragment != null && mFragment.get() != null) {
                    // arg1 set to 1 by refreshCurPlayUri means a forced play.
                    mFragment.get().realPlay(msg.arg1 == 1);
                }
            } else if(msg.what == HIDE_UI) {
                // The hide message acts only while the fragment is visible, so a timer that
                // outlives a hide is harmless.
                if (mFragment != null && mFragment.get() != null && mFragment.get().isVisible()) {
                    mFragment.get().mPresenter.switchFragmts(2,3);
                }
            }
            super.handleMessage(msg);
        }

    }
}
