/*
 * Holds a fixed-size list of program slots, initially all null, and fills it page by page as
 * ProgramPage results arrive. The constructor sizes the list to the expected total and inserts the
 * first page. insertProgram records every page, lets a final page (hasNext 0) shrink or grow the
 * slot count, then writes the page's programs at an offset of (pageIndex - 1) * 10. The position
 * queries map a slot back to the stored page holding its program, to decide whether a neighbouring
 * page must still be requested or is still loading.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;
import android.util.Log;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.recycleview.CommonAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ProgramPageAdapter<T extends Program> extends CommonAdapter<T> {
    private List<Program> mPrograms;
    private List<ProgramPage> mProgramPages;
    public int mProgramCount;
    protected Context mContext;
    /**
     * Page size used for every slot offset, so page 3 always starts at slot 20 and position % 10
     * is a position's offset inside its page.
     */
    public final int COUNT_NUM_PER_PAGE = 10;

    public ProgramPageAdapter(Context context, ProgramPage page, int programCount) {
        super(context, null);
        mContext = context;
        mProgramCount = programCount;
        // The capacity alone leaves the size at 0, so init must fill the null slots before
        // insertProgram, or set() on a slot index would throw.
        mPrograms = new ArrayList<>(programCount);
        init();
        mProgramPages = new ArrayList<>();
        insertProgram(page, false);
        setDatas(mPrograms);
    }

    @Override
    public int getItemCount() {
        // Counts all expected slots, loaded or not, so unloaded positions are bound with a null
        // program.
        return mProgramCount;
    }


    private void init() {
        for (int i = 0; i < mProgramCount; i++) {
            mPrograms.add(null);
        }
    }

    public void insertProgram(ProgramPage page, boolean notify) {
        // Every page is recorded, even a null or invalid one, which is why the lookups below skip
        // null pages and null program lists.
        mProgramPages.add(page);

        // The count is adjusted before the programs are written, because a final page may first
        // need to add the slots it fills.
        boolean needNotify = updateProgramCount(page);

        if (isValidProgramPage(page)) {
            List<Program> programs = page.getPrograms();
            int pageIndex = page.getPageIndex();
            // Example: pageIndex 2 gives start 10, so its programs go to slots 10 onward; each
            // slot written must already lie within the current list size.
            int start = (pageIndex - 1) * COUNT_NUM_PER_PAGE;
            Log.d("ProgramPageAdapter", "==> insertProgram: " + pageIndex + " start = " + start);
            for (int i = 0; i < programs.size(); i++) {
                Program program = programs.get(i);
                Log.d("ProgramPageAdapter", "==========  program = " + program.getName() + " ==========");
                mPrograms.set(i + start, program);
            }
            Log.d("ProgramPageAdapter", "<== insertProgram: " + pageIndex + " start = " + start);

            // A changed slot count needs a full refresh; otherwise only this page's range is
            // refreshed, and only when the caller asks for it.
            if (needNotify) {
                notifyDataSetChanged();
                notifyWrapperDataSetChanged();
            } else if (notify) {
                notifyItemRangeChanged(start, programs.size());
                notifyWrapperRangeChanged(start, programs.size());
            }
        }
    }

    private boolean isValidProgramPage(ProgramPage page) {
        return page != null
                && page.getPageIndex() >= 1
                && page.getPrograms() != null;
    }

    private boolean updateProgramCount(ProgramPage page) {
        if (page == null || page.getHasNext() != 0) {
            return false;
        }

        if (!isValidProgramPage(page)) {
            return false;
        }

        int pageIndex = page.getPageIndex();
        // Example: a final page 3 with 4 programs gives 24, so a list of 30 slots loses slots 29
        // down to 24 and the method returns true.
        int programCount = (pageIndex - 1) * COUNT_NUM_PER_PAGE + page.getPrograms().size();
        if (programCount < mProgramCount) {
            while (mProgramCount > programCount) {
                mPrograms.remove(mProgramCount - 1);
                mProgramCount--;
            }
            return true;
        } else if (programCount > mProgramCount) {
            while (mProgramCount < programCount) {
                mPrograms.add(null);
                mProgramCount++;
            }
            return true;
        }

        return false;
    }
    /**
     * Reads the flag of the page holding this position's program; an unloaded slot finds no page
     * and gives false.
     */
    public boolean hasNextPage(int position) {
        Program program = getProgram(position);
        ProgramPage page = findProgramPage(program);
        return (page != null && page.getHasNext() == 1);
    }

    public boolean hasPrevPage(int position) {
        Program program = getProgram(position);
        ProgramPage page = findProgramPage(program);
        return (page != null && page.getPageIndex() > 1);
    }

    /**
     * Positions past the end give null instead of throwing.
     */
    public Program getProgram(int position) {
        return position > mPrograms.size() - 1 ? null : mPrograms.get(position);
    }

    /**
     * Matches by List.contains, so Program.equals decides, and the first recorded page that holds
     * the program wins.
     */
    public ProgramPage findProgramPage(Program program) {
        if (program != null) {
            for (ProgramPage page : mProgramPages) {
                // invalid pages are stored as well, skip them
                if (page != null && page.getPrograms() != null && page.getPrograms().contains(program)) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Asks for the next page only from offset 3 of a page on. Example: position 14 has offset 4,
     * on page 2 with hasNext 1; if page 3 is not recorded, the result is true.
     */
    public boolean needLoadNext(int position) {
        boolean need = false;
        if (position % COUNT_NUM_PER_PAGE >= 3) {
            if (hasNextPage(position)) {
                int pageIndex = getPageIndex(position);
                boolean nextPageIsExist = containsPage(++pageIndex);
                if (!nextPageIsExist) {
                    need = true;
                }
            }
        }
        return need;
    }

    /**
     * True while the slot after this position is still null; the last position never reports
     * loading.
     */
    public boolean isNextProgramLoading(int position) {
        boolean loading = true;

        if (position == mProgramCount - 1) {
            loading = false;
        } else if (position < mProgramCount - 1 && mPrograms.get(position + 1) != null) {
            loading = false;
        }

        return loading;
    }

    public boolean isPrevProgramLoading(int position) {
        boolean loading = true;

        if (position == 0) {
            loading = false;
        } else if (position > 0 && mPrograms.get(position - 1) != null) {
            loading = false;
        }

        return loading;
    }

    /**
     * Applies to offsets 0 to 6. Example: position 25 has offset 5, on page 3; if page 2 is not
     * recorded, the result is true.
     */
    public boolean needLoadPrev(int position) {
        boolean need = false;
        if (position % COUNT_NUM_PER_PAGE <= 6) {
            if (hasPrevPage(position)) {
                int pageIndex = getPageIndex(position);
                boolean prevPageExist = containsPage(--pageIndex);
                if (!prevPageExist) {
                    need = true;
                }
            }
        }

        return need;
    }

    public int getPageIndex(int position) {
        // Stays -1 when the slot is empty or no recorded page holds its program.
        int index = -1;
        Program program = getProgram(position);
        ProgramPage page = findProgramPage(program);
        if (page != null) {
            index = page.getPageIndex();
        }
        return index;
    }

    /**
     * Matches by page index alone, so an index inserted twice still counts once as present.
     */
    public boolean containsPage(int pageIndex) {
        boolean pageExist = false;

        if (mProgramPages == null || mProgramPages.isEmpty()) {
            return false;
        }

        for (ProgramPage page : mProgramPages) {
            if (page != null && page.getPageIndex() == pageIndex) {
                pageExist = true;
                break;
            }
        }

        return pageExist;
    }
}
