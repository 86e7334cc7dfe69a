package com.lanvezo.ott.launcher.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.recycleview.wrapper.HeaderFooterWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The channel and programme lists of the stream browser fill their slots page by page: a later
 * page changes slots that are already counted, and a last page that fixes another total resizes
 * the list, in the counts that the list view follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PageAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void laterPagesChangeTheirSlotsAndALastPageOfAnotherTotalResizesTheList() {
        ProgramMovieListAdapter<Program> programs = new ProgramMovieListAdapter<>(context, page("programs", 1, 1, 10), 30);
        Counted programSlots = new Counted(programs);
        Counted programRows = new Counted(new HeaderFooterWrapper<>(context, programs));
        programs.insertProgram(page("programs", 2, 1, 10), true);
        programs.insertProgram(page("programs", 3, 0, 5), true);
        assertEquals(25, programs.getItemCount());
        programSlots.check();
        programRows.check();

        ChannelTextListAdapter<Channel> channels = new ChannelTextListAdapter<>(context, page("channels", 1, 1, 20), 60);
        Counted channelSlots = new Counted(channels);
        Counted channelRows = new Counted(new HeaderFooterWrapper<>(context, channels));
        channels.insertChannel(page("channels", 2, 1, 20), true);
        channels.insertChannel(page("channels", 3, 0, 1), true);
        assertEquals(41, channels.getItemCount());
        channelSlots.check();
        channelRows.check();
    }

    @Test
    public void aPageThatCameWithoutProgrammesIsPassedOverWhenThePagesAreLookedUp() {
        // the first load failed, and a later page came without its programmes
        ProgramMovieListAdapter<Program> programs = new ProgramMovieListAdapter<>(context, null, 30);
        programs.insertProgram(new Gson().fromJson("{\"pageIndex\":3,\"hasNext\":1,\"programs\":null}", ProgramPage.class), true);
        programs.insertProgram(page("programs", 1, 1, 10), true);
        // the focus on the fourth programme asks for the second page, which is not there yet
        assertTrue(programs.needLoadNext(3));
    }

    /** A page of this index with count items named by their slot, as the stand-in's JSON gives it. */
    @SuppressWarnings("unchecked")
    private static <P> P page(String list, int index, int hasNext, int count) {
        StringBuilder items = new StringBuilder();
        int first = (index - 1) * ("programs".equals(list) ? 10 : 20);
        for (int i = 0; i < count; i++) {
            items.append(i == 0 ? "" : ",").append("{\"code\":\"C").append(first + i).append("\",\"name\":\"N").append(first + i).append("\"}");
        }
        String json = "{\"pageIndex\":" + index + ",\"hasNext\":" + hasNext + ",\"" + list + "\":[" + items + "]}";
        return (P) new Gson().fromJson(json, "programs".equals(list) ? ProgramPage.class : ChannelPage.class);
    }

    /** Follows the item count of an adapter from its notifications alone, as a list view does. */
    private static class Counted extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter<?> adapter;
        private int count;

        Counted(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            count = adapter.getItemCount();
            adapter.registerAdapterDataObserver(this);
        }

        void check() {
            assertEquals(adapter.getItemCount(), count);
        }

        @Override
        public void onChanged() {
            count = adapter.getItemCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            count += itemCount;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            count -= itemCount;
        }
    }
}
