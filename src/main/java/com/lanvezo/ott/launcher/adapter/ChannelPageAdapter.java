/*
 * Keeps a fixed-size list of channel slots for a paged channel list, filling each page's channels
 * into its slots as pages arrive and leaving unloaded slots null. insertChannel records every
 * page, resizes the slot list when the last page (hasNext == 0) shows a different total, writes
 * the channels at (pageIndex-1)*20, and then notifies. Navigation callers ask
 * needLoadNext/needLoadPrev whether to fetch a neighbouring page, and
 * isNextChannelLoading/isPrevChannelLoading whether the adjacent slot is still empty. Page lookups
 * go from slot to channel to the stored page containing it.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;
import android.util.Log;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.launcher.recycleview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * CN: 频道分页处理抽象类
 */
public abstract class ChannelPageAdapter<T extends Channel> extends CommonAdapter<T> {
    /**
     * Page size assumed when mapping a page index to slot offsets; page 3 starts at slot 40.
     */
    public final int COUNT_NUM_PER_PAGE = 20;//每页请求频道的数量
    /**
     * The current number of slots; it always equals mChannels.size() and is returned as the item
     * count.
     */
    public int mChannelCount;
    protected Context mContext;

    /**
     * One slot per channel position; null marks a position whose page has not been loaded.
     */
    private List<Channel> mChannels;
    private List<ChannelPage> mChannelPages;

    public ChannelPageAdapter(Context context, ChannelPage channelPage, int totalCount) {
        super(context, null);
        this.mContext = context;
        this.mChannelCount = totalCount;
        // The null slots must exist before insertChannel, because it writes by index with set().
        mChannels = new ArrayList<>(mChannelCount);
        init();
        mChannelPages = new ArrayList<>();
        insertChannel(channelPage, false);
        // The first page is inserted without notification, because the list is attached to the
        // adapter only here.
        setDatas(mChannels);
    }

    private void init() {
        for (int index = 0; index < mChannelCount; index++) {
            mChannels.add(null);
        }
    }

    @Override
    public int getItemCount() {
        return mChannelCount;
    }

    /**
     * 插入频道到数据源中
     *
     * @param channelPage  频道页
     * @param needNotify 是否刷新数据
     */
    public void insertChannel(ChannelPage channelPage, boolean needNotify) {
        mChannelPages.add(channelPage);
        // Resizing runs before the writes, so a last page that extends past the initial total has
        // slots to land in.
        boolean isDataSizeChanged = updateChannelCount(channelPage);
        if (isValidChannelPage(channelPage)) {
            List<Channel> list = channelPage.getChannels();
            int pageIndex = channelPage.getPageIndex();
            int start = (pageIndex - 1) * COUNT_NUM_PER_PAGE;
            Log.d("ChannelPageAdapter", "==> insertChannel: " + pageIndex + " start = " + start);
            for (int index = 0; index < list.size(); index++) {
                Channel channel = list.get(index);
                Log.d("ChannelPageAdapter", "==========  channel = " + channel.getName() + " ==========");
                // Page 2 with 20 channels fills slots 20 to 39.
                mChannels.set(index + start, channel);
            }
            Log.d("ChannelPageAdapter", "<== insertChannel: " + pageIndex + " start = " + start);
            // A changed total needs a full refresh; otherwise, when asked, only the written range
            // is refreshed.
            if (isDataSizeChanged) {
                notifyDataSetChanged();
                notifyWrapperDataSetChanged();
            } else if (needNotify) {
                notifyItemRangeChanged(start, list.size());
                notifyWrapperRangeChanged(start, list.size());
            }
        }
    }

    /**
     * 判断频道信息是否可用
     *
     * @param ChannelPage 频道信息
     */
    private boolean isValidChannelPage(ChannelPage ChannelPage) {
        if (ChannelPage == null || ChannelPage.getPageIndex() < 1 || ChannelPage.getChannels() == null) {
            return false;
        }
        return true;
    }

    /**
     * 更新频道总数信息
     *
     * @param ChannelPage 频道信息
     * @return true：频道总数发生变化  false：频道总数未发生变化
     */
    private boolean updateChannelCount(ChannelPage ChannelPage) {
        // The total is corrected only from a page that reports no next page (hasNext == 0), and
        // only that last page can shrink or grow the list.
        if (ChannelPage == null || ChannelPage.getHasNext() != 0) {
            return false;
        }
        if (isValidChannelPage(ChannelPage)) {
            int pageIndex = ChannelPage.getPageIndex();
            // For a total of 100 where page 4 has 7 channels, endIndex is 3*20 + 7 = 67, so 33
            // trailing slots are removed.
            int endIndex = (pageIndex - 1) * COUNT_NUM_PER_PAGE + ChannelPage.getChannels().size();
            if (endIndex < mChannelCount) {
                while (mChannelCount > endIndex) {
                    mChannels.remove(mChannelCount - 1);
                    mChannelCount--;
                }
                return true;
            } else if (endIndex > mChannelCount) {
                while (mChannelCount < endIndex) {
                    mChannels.add(null);
                    mChannelCount++;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有下一页
     *
     * @param currentPosition 当前焦点
     * @return true：有下一页 false: 否
     */
    public boolean hasNextPage(int currentPosition) {
        Channel currentChannel = getChannel(currentPosition);
        ChannelPage currentChannelPage = findChannelPage(currentChannel);
        if (currentChannelPage != null && currentChannelPage.getHasNext() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有上一页
     *
     * @param currentPosition 当前焦点
     * @return true：有上一页 false: 否
     */
    public boolean hasPrevPage(int currentPosition) {
        Channel currentChannel = getChannel(currentPosition);
        ChannelPage currentChannelPage = findChannelPage(currentChannel);
        if (currentChannelPage != null && currentChannelPage.getPageIndex() > 1) {
            return true;
        }
        return false;
    }

    /**
     * 获取指定index的频道
     *
     * @param index 当前焦点位置
     * @return 频道信息
     */
    public Channel getChannel(int index) {
        // Indices past the end return null, the same as an unloaded slot.
        if (index > mChannels.size() - 1) {
            return null;
        }
        return mChannels.get(index);
    }

    /**
     * 根据频道查找对应的频道页
     *
     * @param channel 频道信息
     * @return 频道页
     */
    public ChannelPage findChannelPage(Channel channel) {
        if (channel == null) {
            return null;
        }
        // Matching uses the page lists' contains, so the first stored page holding an equal
        // channel is returned.
        for (ChannelPage page : mChannelPages) {
            // invalid pages are stored as well, skip them
            if (page != null && page.getChannels() != null && page.getChannels().contains(channel)) {
                return page;
            }
        }
        return null;
    }


    /**
     * 判断是否需要加载下一页
     *
     * @param index 当前的频道
     * @return true：需要加载下一页 false:否
     */
    public boolean needLoadNext(int index) {
        // Offset within the page; index 45 gives 5, so loading is triggered from the fourth item
        // of a page onward, when the current page has a next page and that page is not yet stored.
        int dataPos = index % COUNT_NUM_PER_PAGE;
        // When the slot is still null, getPageIndex returns -1 and hasNextPage is false, so no
        // load is requested.
        if (dataPos >= 3 && hasNextPage(index) && !containsPage(getPageIndex(index) + 1)) {
            return true;
        }

        return false;
    }

    /**
     *  判断下一个频道节点频道信息是否已加载
     *
     * @param index 当前焦点位置
     * @return true：下一个节点频道信息正在加载  false: 下一个节点频道信息已经加载
     */
    public boolean isNextChannelLoading(int index) {
        boolean isLoading = true;
        // The last slot has no neighbour to wait for, so it is never reported as loading.
        if (index == mChannelCount - 1) {
            isLoading = false;
        } else if (index < (mChannelCount - 1) && mChannels.get(index + 1) != null) {
            isLoading = false;
        }

        return isLoading;
    }

    /**
     * 判断上一个频道节点频道信息是否已加载
     *
     * @param index 当前焦点位置
     * @return true：上一个节点频道信息正在加载  false: 上一个节点频道信息已经加载
     */
    public boolean isPrevChannelLoading(int index) {
        boolean isLoading = true;
        if (index == 0) {
            isLoading = false;
        } else if (index > 0 && mChannels.get(index - 1) != null) {
            isLoading = false;
        }

        return isLoading;
    }

    /**
     * 判断是否需要加载上一页
     *
     * @param index 当前的频道
     * @return true：需要加载上一页 false:否
     */
    public boolean needLoadPrev(int index) {
        int dataPos = index % COUNT_NUM_PER_PAGE;
        // Index 42 gives offset 2, so on page 3 this returns true until page 2 is stored.
        if (dataPos <= 6 && hasPrevPage(index) && !containsPage(getPageIndex(index) - 1)) {
            return true;
        }
        return false;
    }

    /**
     * 根据频道位置获取页码
     *
     * @param index 当前频道的位置
     * @return 返回对应的页码
     */
    public int getPageIndex(int index) {
        Channel channel = getChannel(index);
        // -1 means the slot is empty or no stored page contains its channel.
        int pageIndex = -1;
        ChannelPage page = findChannelPage(channel);
        if (page != null) {
            pageIndex = page.getPageIndex();
        }
        return pageIndex;
    }

    /**
     * 判断是否存在对应的页码
     *
     * @param pageIndex 页码
     * @return true：存在  false：不存在
     */
    public boolean containsPage(int pageIndex) {
        boolean contains = false;
        if (mChannelPages != null && !mChannelPages.isEmpty()) {
            for (ChannelPage page : mChannelPages) {
                // Stored pages with null channels still count here, so a page that came back
                // invalid is not requested again.
                if (page != null && page.getPageIndex() == pageIndex) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

}
