/*
 * Drives FloorAdapter the way a RecyclerView would. It creates a holder for a floor's view type,
 * binds a floor into it, then measures at exactly 1920 px wide and lays out. Cell bounds follow
 * from six 290 px columns with 30 px gaps, which fill 1890 px and leave 15 px at each side. The
 * tests also cover rebinding a holder with fewer cells, the focus id given to the top-left cell,
 * binding marked and rotating cells, emptying a focused floor, and choosing the live schedule that
 * has started.
 */
package com.lanvezo.widget.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.ott.data.entity.jx.JxSchedule;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.launcher.adapter.FloorAdapter;
import com.lanvezo.widget.live.JxScheduleWrapper;
import com.lanvezo.widget.utils.PatternUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A launcher floor as the home page shows it: FloorAdapter makes the floor view for the floor's
 * type and binds the floor's recommends into cells, which lay out on six columns of a 1920-wide
 * screen (290 px columns, 30 px gaps, a 16:9 row is 163 px high).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FloorViewTest {

    /**
     * One adapter is shared by the helpers; each call resets its data to a single floor, so
     * position 0 is always the floor under test.
     */
    private final FloorAdapter adapter = new FloorAdapter();
    private FrameLayout parent;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    @Test
    public void threeRecommendsLayOutAsThreeCellsAtTheirSpans() {
        Floor featured = floor("F_FEATURED", 2, "16:9,16:9", recommend("R01", 0, 0, 4, 2),
                recommend("R02", 4, 0, 2, 1), recommend("R03", 4, 1, 2, 1));

        View floorView = show(newHolder(featured), featured);

        assertEquals(UnScrollFloorView.class, floorView.getClass());
        // Two 163 px rows plus one 30 px gap give 356.
        assertEquals(356, floorView.getHeight());
        FloorView<?> floor = (FloorView<?>) floorView;
        assertEquals(3, floor.getChildCount());
        // Four columns span 4*290+3*30 = 1250, so the cell runs from 15 to 1265.
        assertEquals(new Rect(15, 0, 1265, 356), bounds(floor.getChildAt(0)));
        // Column 4 starts at 15+4*(290+30) = 1295, and two columns span 610, reaching 1905; one
        // row ends at 163.
        assertEquals(new Rect(1295, 0, 1905, 163), bounds(floor.getChildAt(1)));
        // The second row starts at 163+30 = 193.
        assertEquals(new Rect(1295, 193, 1905, 356), bounds(floor.getChildAt(2)));
    }

    @Test
    public void rebindingWithFewerRecommendsReusesCellsAndDropsTheRest() {
        Floor featured = floor("F_FEATURED", 2, "16:9,16:9", recommend("R01", 0, 0, 4, 2),
                recommend("R02", 4, 0, 2, 1), recommend("R03", 4, 1, 2, 1));
        Floor series = floor("F_SERIES", 1, "16:9", recommend("R21", 0, 0, 3, 1), recommend("R22", 3, 0, 3, 1));
        FloorAdapter.FloorViewHolder holder = newHolder(featured);
        // The same holder is bound twice, first with three cells and then with two.
        FloorView<?> floor = (FloorView<?>) show(holder, featured);
        View firstCell = floor.getChildAt(0);

        show(holder, series);

        assertEquals(2, floor.getChildCount());
        // The first cell view object survives the rebind and is only laid out again.
        assertSame(firstCell, floor.getChildAt(0));
        // Three columns span 3*290+2*30 = 930: from 15 to 945, then from 15+3*320 = 975 to 1905.
        assertEquals(new Rect(15, 0, 945, 163), bounds(floor.getChildAt(0)));
        assertEquals(new Rect(975, 0, 1905, 163), bounds(floor.getChildAt(1)));
    }

    @Test
    public void theTopLeftCellTakesTheFloorCodeIdThatTheTabsFocusRightTo() {
        // CategoryTabAdapter sends focus right from a tab to the id floorCode.hashCode().
        Floor featured = floor("F_FEATURED", 2, "16:9,16:9", recommend("R02", 4, 0, 2, 1),
                recommend("R03", 4, 1, 2, 1), recommend("R01", 0, 0, 4, 2));

        FloorView<?> floor = (FloorView<?>) show(newHolder(featured), featured);

        // R01 is listed last, so it is child 2; the id goes to the cell at column 0 and row 0, not
        // to the first child.
        assertSame(floor.getChildAt(2), parent.findViewById("F_FEATURED".hashCode()));
    }

    @Test
    public void cellsBindBeforeLayoutWithOnlySomeCornerMarksOrRotatingPosters() {
        // This item carries one corner-mark image path; the helper items pass null instead.
        RecommendItem marked = new RecommendItem("R01", "P2001", "TV#DRA#", "Programme R01", "", "", "",
                "bestv.ott.action.online.main:|1||P2001|TV#DRA#", 0, 0, Collections.singletonList("marks/new.png"));
        // This recommend has two items, each with its own poster, against the single item of the
        // helper.
        Recommend rotating = new Recommend("R02", "R02", 8, 4, 0, 2, 1, 0, null, Arrays.asList(
                item("R21", "posters/r21.png"), item("R22", "posters/r22.png")));
        Floor featured = floor("F_FEATURED", 1, "16:9",
                new Recommend("R01", "R01", 1, 0, 0, 4, 1, 0, null, Collections.singletonList(marked)), rotating);

        FloorView<?> floor = (FloorView<?>) show(newHolder(featured), featured);

        // Both cells exist after binding, which show performs before measure and layout.
        assertEquals(2, floor.getChildCount());
    }

    @Test
    public void aFocusedSmartFloorRefilledWithNoCellsKeepsRunning() {
        Floor smart = new Floor("F_AI", "F_AI", "B_HOME", 1, 1, 6, "16:9", Collections.singletonList(recommend("R01", 0, 0, 3, 1)));
        FloorAdapter.FloorViewHolder holder = newHolder(smart);
        FloorView<?> floor = (FloorView<?>) show(holder, smart);
        // A cell holds focus when the floor is rebound below.
        floor.getChildAt(0).requestFocus();

        show(holder, new Floor("F_AI", "F_AI", "B_HOME", 1, 1, 6, "16:9", Collections.emptyList()));

        // Rebinding with an empty recommend list removes every cell without throwing, even though
        // one of them was focused.
        assertEquals(0, floor.getChildCount());
    }

    @Test
    public void aLiveCellTakesTheLatestScheduleThatHasStarted() {
        List<JxSchedule> day = Arrays.asList(schedule("News", 1000), schedule("Film", 2000), schedule("Late show", 3000));
        JxScheduleWrapper wrapper = new JxScheduleWrapper();

        // Schedules start at 1000, 2000 and 3000; key 3500 is past the last start and selects
        // "Late show".
        assertEquals("Late show", PatternUtils.binarysearchKey(new JxScheduleWrapper(), day, 3500).getName());
        assertEquals("Film", PatternUtils.binarysearchKey(wrapper, day, 2500).getName());
        // A search at 2500 selects "Film" and records the schedule before it, "News", in the
        // wrapper's preSchedule.
        assertEquals("News", wrapper.preSchedule.getName());
    }

    private static JxSchedule schedule(String name, long startSeconds) {
        JxSchedule schedule = new JxSchedule(name, null, null, null, null);
        // The start is stored in milliseconds, so 1000 becomes 1,000,000.
        schedule.setStartTimeMills(startSeconds * 1000);
        return schedule;
    }

    private static RecommendItem item(String code, String poster) {
        return new RecommendItem(code, "P2001", "TV#DRA#", "Programme " + code, "", poster, "",
                "bestv.ott.action.online.main:|1||P2001|TV#DRA#", 0, 0, null);
    }

    private FloorAdapter.FloorViewHolder newHolder(Floor floor) {
        adapter.setNormalFloorBeen(Collections.singletonList(floor));
        // getItemViewType(0) selects the floor view class from the floor just set.
        FloorAdapter.FloorViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        // Adding itemView to the activity's content view lets findViewById on parent reach the
        // cells.
        parent.addView(holder.itemView);
        return holder;
    }

    private View show(FloorAdapter.FloorViewHolder holder, Floor floor) {
        adapter.setNormalFloorBeen(Collections.singletonList(floor));
        adapter.bindViewHolder(holder, 0);
        View floorView = holder.itemView;
        // The width is fixed at 1920 and the height is left unspecified, so the floor reports its
        // own height from its rows.
        floorView.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        floorView.layout(0, 0, 1920, floorView.getMeasuredHeight());
        return floorView;
    }

    private static Rect bounds(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    private static Floor floor(String code, int rows, String rowScaling, Recommend... recommends) {
        // Every floor built here has six columns and a fourth argument of 0; the smart-floor test
        // passes 1 there.
        return new Floor(code, code, "B_HOME", 0, rows, 6, rowScaling, Arrays.asList(recommends));
    }

    /** A cell as the content server sends it: one programme item that opens the online player. */
    private static Recommend recommend(String code, int left, int top, int width, int height) {
        RecommendItem item = new RecommendItem(code, "P2001", "TV#DRA#", "Programme " + code, "", "", "",
                "bestv.ott.action.online.main:|1||P2001|TV#DRA#", 0, 0, null);
        return new Recommend(code, code, 1, left, top, width, height, 0, null, Collections.singletonList(item));
    }
}
