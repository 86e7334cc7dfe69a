/*
 * Each public method wraps private work in Observable.fromCallable, so the page loads, which block
 * on blockingFirst, run on the io scheduler and not on the caller's thread. For a channel switch,
 * switchChannel finds the target channel on the package's channel pages, crossing to a neighbour
 * page when needed, and then picks a program position. For auto play, nextProgram steps one
 * program on. Both paths end in resolveProgram, which loads the program page and fills in the
 * program fields. loadChannelPage and loadProgramPage turn any unsuccessful result into a
 * LoadException, and that exception fails the Observable. The class keeps no state between calls.
 */
package com.lanvezo.ott.launcher.presenter;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.bean.ChPlayRecord;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.videostream.PagePosIndexUtil;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Works out the next play item of the full-screen player from the channel package, channel and
 * program pages: channel up/down within the package (wrapping from the last channel to the first
 * and back) and the next program of the channel when one ends (wrapping to the first). For a
 * channel switch the program follows the channel's last play record, as in the video stream:
 * go on with the recorded program (or its next episode), else the program after it, else a random
 * one of the first ten. Each Observable runs on the io scheduler and fails when a page cannot be
 * loaded.
 */
public class PkgChProgramDataMediator {
    private static final String TAG = "PkgChProgramDataMediator";
    /**
     * Used only to turn a package's channel count into its last page number in
     * findLastChannelPageIndex.
     */
    private static final int CHANNEL_NUM_PER_PAGE = 20;
    /**
     * Program page size given to PagePosIndexUtil, which converts between a position in the whole
     * program list and a page index plus a position in that page.
     */
    private static final int PROGRAM_NUM_PER_PAGE = 10;
    /**
     * With no play record, the program is drawn at random from at most this many of the channel's
     * first programs.
     */
    private static final int MAX_RANDOM_VALUE = 10;

    public Observable<SmartPlayItemBean> getSwitchChannelUpPlayItem(final SmartPlayItemBean crtPlayItemBean) {
        return Observable.fromCallable(new Callable<SmartPlayItemBean>() {
            @Override
            public SmartPlayItemBean call() throws Exception {
                // A step of -1 selects the channel before the current one in the package order.
                return switchChannel(crtPlayItemBean, -1);
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<SmartPlayItemBean> getSwitchChannelDownPlayItem(final SmartPlayItemBean crtPlayItemBean) {
        return Observable.fromCallable(new Callable<SmartPlayItemBean>() {
            @Override
            public SmartPlayItemBean call() throws Exception {
                // A step of +1 selects the channel after the current one.
                return switchChannel(crtPlayItemBean, 1);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A live channel plays on; a VOD moves to the next program of its channel.
     */
    public Observable<SmartPlayItemBean> getAutoPlayNextPlayItem(final SmartPlayItemBean crtPlayItemBean) {
        return Observable.fromCallable(new Callable<SmartPlayItemBean>() {
            @Override
            public SmartPlayItemBean call() throws Exception {
                if (crtPlayItemBean.isLiveChannel()) {
                    // A live channel has no program to move to, so a basic bean built from the
                    // current one is returned and no page is loaded.
                    return SmartPlayItemBean.getBasicSmartPlayItemBean(crtPlayItemBean);
                }
                return nextProgram(crtPlayItemBean);
            }
        }).subscribeOn(Schedulers.io());
    }

    private SmartPlayItemBean switchChannel(SmartPlayItemBean crt, int step) throws Exception {
        // Without a package code there are no channel pages to move through, so the Observable
        // fails.
        if (TextUtils.isEmpty(crt.channelPackageCode)) {
            throw new IllegalStateException("no channel package to switch in");
        }
        // Channel pages are numbered from 1, so an index of zero or below is read as the first
        // page.
        int pageIndex = Math.max(crt.channelPageIndex, 1);
        ChannelPage page = loadChannelPage(crt.channelPackageCode, pageIndex);
        List<Channel> channels = page.getChannels();
        // The search is case-insensitive and returns -1 when the current channel is not on this
        // page.
        int index = indexOfChannel(channels, crt.channelCode);
        int target;
        if (index < 0) {
            // When the current channel is missing, down starts at the page's first channel and up
            // at its last. On an empty page this gives 0 or -1, which falls into the page-crossing
            // branches below.
            target = step > 0 ? 0 : channels.size() - 1;
        } else {
            // The result can be -1 or channels.size(), and the two checks below handle both.
            target = index + step;
        }
        if (target >= channels.size()) {
            // Past the end, the next page is used when there is one, else page 1. For example, at
            // index 19 on the last page of 20 channels, 19 + 1 = 20 >= 20, so the switch goes to
            // page 1 at target 0.
            pageIndex = page.getHasNext() > 0 ? pageIndex + 1 : 1;
            page = loadChannelPage(crt.channelPackageCode, pageIndex);
            target = 0;
        } else if (target < 0) {
            // Before the start, the previous page is used. From page 1 the switch wraps to the
            // package's last page, which is page 1 again when there is only one page, and it then
            // lands on that page's last channel.
            pageIndex = pageIndex > 1 ? pageIndex - 1 : findLastChannelPageIndex(crt.channelPackageCode, page, pageIndex);
            page = loadChannelPage(crt.channelPackageCode, pageIndex);
            target = page.getChannels().size() - 1;
        }
        // A page loaded on a crossing can still be empty, which would leave no channel to pick.
        if (page.getChannels().isEmpty() || target < 0) {
            throw new IllegalStateException("empty channel page " + pageIndex);
        }
        Channel channel = page.getChannels().get(target);
        LogUtils.debug(TAG, "[switchChannel] " + step + " -> page " + pageIndex + " index " + target + " " + channel.getCode());

        // A new bean holds only package and channel fields; the program fields are filled below
        // and in resolveProgram.
        SmartPlayItemBean bean = new SmartPlayItemBean();
        bean.channelPackageCode = crt.channelPackageCode;
        bean.channelPackageName = crt.channelPackageName;
        bean.channelPageIndex = pageIndex;
        bean.channelCode = channel.getCode();
        bean.channelName = channel.getName();
        bean.channelTemplCode = channel.getTemplCode();

        String programCode = null;
        int programIndex = 0;
        ChPlayRecord record = PlayDataManager.getInstance().getChPlayRecord(channel.getCode());
        if (record != null) {
            // When the record says to go on, its program code and page are kept and resolveProgram
            // finds the program by code. The play position index stays 0, so if the code is no
            // longer on that page the first program is used.
            if (record.shouldGoOnPlay()) {
                programCode = record.programCode;
                bean.programPageIndex = record.programPageIndex;
            } else if (record.isProgramMultiVod && !TextUtils.isEmpty(record.nextMultiClipCode)) {
                programCode = record.programCode;
                bean.programPageIndex = record.programPageIndex;
                bean.playVideoClipCode = record.nextMultiClipCode;
            } else {
                int last = PagePosIndexUtil.findRealPosInAllList(record.programPageIndex, record.programListIndexInPage, PROGRAM_NUM_PER_PAGE);
                // The program after the last one played is chosen, wrapping to 0. For example, if
                // the absolute position is 13 on a channel of 14 programs, then 13 >= 13 and index
                // 0 is used.
                programIndex = last >= channel.getCount() - 1 ? 0 : last + 1;
            }
        } else if (channel.getCount() > 0) {
            // With no record, the index is random in [0, min(10, count)), so a channel of 4
            // programs gives 0 to 3. With a count of 0 the index stays 0.
            programIndex = new Random().nextInt(Math.min(MAX_RANDOM_VALUE, channel.getCount()));
        }
        if (programCode == null) {
            // Only the position-based choices are split here into a program page index and a
            // position in that page. A chosen code keeps the record's page.
            bean.programPageIndex = PagePosIndexUtil.findPageIndexInOneList(programIndex, PROGRAM_NUM_PER_PAGE);
            programIndex = PagePosIndexUtil.findPosInInPageList(programIndex, PROGRAM_NUM_PER_PAGE);
        }
        return resolveProgram(bean, programCode, programIndex);
    }

    private SmartPlayItemBean nextProgram(SmartPlayItemBean crt) throws Exception {
        int pageIndex = Math.max(crt.programPageIndex, 1);
        ProgramPage page = loadProgramPage(crt.channelCode, pageIndex);
        // The current program is looked up by code on its page. An empty code is used when the
        // bean has no program.
        int index = PagePosIndexUtil.findPosInList(page.getPrograms(), crt.program == null ? "" : crt.program.getCode());
        if (index < 0) {
            // When the program is not on the page, the stored position in the page is used
            // instead.
            index = crt.programListIndexInPage;
        }
        index++;
        // Past the end of this page, the next page is used, or page 1 when there is none, at index
        // 0. For example, index 9 on a page of 10 becomes 10, which moves to the next page.
        if (index >= page.getPrograms().size()) {
            pageIndex = page.getHasNext() > 0 ? pageIndex + 1 : 1;
            index = 0;
        }
        SmartPlayItemBean bean = SmartPlayItemBean.getBasicSmartPlayItemBean(crt);
        bean.programPageIndex = pageIndex;
        // Clip codes are cleared so that no clip of the previous program carries over to the next
        // one.
        bean.playVideoClipCode = "";
        bean.playNextVideoClipCode = "";
        return resolveProgram(bean, null, index);
    }

    /**
     * Puts the program on bean.programPageIndex of its channel into bean: the one with
     * programCode when given and found, else the one at indexInPage (the first when that is past
     * the end).
     */
    private SmartPlayItemBean resolveProgram(SmartPlayItemBean bean, String programCode, int indexInPage) throws Exception {
        ProgramPage page = loadProgramPage(bean.channelCode, bean.programPageIndex);
        List<Program> programs = page.getPrograms();
        // An empty program page fails the Observable rather than returning a bean with no program.
        if (programs.isEmpty()) {
            throw new IllegalStateException("no program in channel " + bean.channelCode);
        }
        int index = -1;
        if (!TextUtils.isEmpty(programCode)) {
            index = PagePosIndexUtil.findPosInList(programs, programCode);
        }
        if (index < 0) {
            // A missing code or an out-of-range position falls back to the page's first program.
            // The clip code is cleared because the program found may not be the one the clip
            // belonged to.
            index = indexInPage < programs.size() ? indexInPage : 0;
            bean.playVideoClipCode = "";
        }
        Program program = programs.get(index);
        bean.program = program;
        bean.programTitle = program.getName();
        bean.programListIndexInPage = index;
        // The page's channel name only fills a gap and never overwrites a name the bean already
        // has.
        if (!TextUtils.isEmpty(page.getChannelName()) && TextUtils.isEmpty(bean.channelName)) {
            bean.channelName = page.getChannelName();
        }
        return bean;
    }

    private int indexOfChannel(List<Channel> channels, String channelCode) {
        for (int i = 0; i < channels.size(); i++) {
            // A null channelCode matches nothing, so the method returns -1.
            if (channels.get(i).getCode().equalsIgnoreCase(channelCode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * From the channel count of the package; when the package is not listed, the pages are
     * walked until the one without a next page.
     */
    private int findLastChannelPageIndex(String packageCode, ChannelPage page, int pageIndex) throws Exception {
        // Blocks on the package list; this runs on the io thread of the calling Observable.
        BesTVResult result = OttDataManager.INSTANCE.getAllChannelPackage().blockingFirst();
        if (result != null && result.isSuccessed() && result.getResultObj() instanceof List) {
            for (Object item : (List) result.getResultObj()) {
                if (item instanceof ChannelPackage && ((ChannelPackage) item).getCode().equalsIgnoreCase(packageCode)
                        && ((ChannelPackage) item).getCount() > 0) {
                    // Ceiling division of the count by the page size. A count of 41 gives 40 / 20
                    // + 1 = 3, and a count of 40 gives 39 / 20 + 1 = 2.
                    return (((ChannelPackage) item).getCount() - 1) / CHANNEL_NUM_PER_PAGE + 1;
                }
            }
        }
        // The fallback walks forward from the given page until a page reports no next page. Each
        // step is a blocking load, and a failed load throws.
        while (page.getHasNext() > 0) {
            pageIndex++;
            page = loadChannelPage(packageCode, pageIndex);
        }
        return pageIndex;
    }

    private ChannelPage loadChannelPage(String packageCode, int pageIndex) throws Exception {
        BesTVResult result = OttDataManager.INSTANCE.getChannelPage(packageCode, pageIndex).blockingFirst();
        if (result == null || !result.isSuccessed() || !(result.getResultObj() instanceof ChannelPage)) {
            throw new LoadException("channel page " + packageCode + "/" + pageIndex, result);
        }
        return (ChannelPage) result.getResultObj();
    }

    private ProgramPage loadProgramPage(String channelCode, int pageIndex) throws Exception {
        BesTVResult result = OttDataManager.INSTANCE.getProgramPage(channelCode, pageIndex).blockingFirst();
        if (result == null || !result.isSuccessed() || !(result.getResultObj() instanceof ProgramPage)) {
            throw new LoadException("program page " + channelCode + "/" + pageIndex, result);
        }
        return (ProgramPage) result.getResultObj();
    }

    private static class LoadException extends Exception {
        LoadException(String what, BesTVResult result) {
            // The result code and message are added only when a result came back.
            super("failed to load " + what + (result == null ? "" : ": " + result.getResultCode() + " " + result.getResultMsg()));
        }
    }
}
