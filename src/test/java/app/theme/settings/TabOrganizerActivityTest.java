package app.theme.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.tyukla.forel.okun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.background.AppSettings;

/**
 * The tab organiser: a tab swiped out becomes a chip, a tapped chip comes back at the end, a drag
 * moves a tab; Done stores the order (TB_CNFG) that the main screen's pager reads; Back asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class TabOrganizerActivityTest {
    TabOrganizerActivity screen;
    RecyclerView list;

    @Before
    public void open() {
        TestDevice.setUp();
        AppSettings.getInstance().toolbarConfig = "0123";
        screen = Robolectric.buildActivity(TabOrganizerActivity.class).setup().get();
        list = screen.findViewById(R.id.recyclerView);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
    }

    RecyclerView.ViewHolder row(int position) {
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void swipeChipDragAndDone() {
        // the tabs not in the order (4 and 5) start as chips
        assertEquals(2, screen.chipGroup.getChildCount());
        screen.new ChipTouchCallback(screen.adapter).onSwiped(row(0), 4);
        assertEquals("123", screen.adapter.toConfigString());
        assertEquals(3, screen.chipGroup.getChildCount());

        screen.findViewById(R.string.bl_u_tsabietamlt).performClick();
        assertEquals("1230", screen.adapter.toConfigString());
        screen.new ChipTouchCallback(screen.adapter).onMove(list, row(3), row(0));
        assertEquals("0123", screen.adapter.toConfigString());

        screen.findViewById(R.string.eattip_y_ltbalitlss).performClick();
        shadowOf(screen).clickMenuItem(R.id.done_item);
        assertEquals("01234", AppSettings.getInstance().prefs.getString("TB_CNFG", null));
        assertEquals("01234", AppSettings.getInstance().toolbarConfig);
    }

    @Test
    public void backWithChangesAsksToSave() {
        screen.new ChipTouchCallback(screen.adapter).onSwiped(row(1), 4);
        screen.onBackPressed();
        assertTrue(screen.currentDialog != null && screen.currentDialog.showing || screen.dialogShowing);
        screen.currentDialog.positiveButton.performClick();
        assertEquals("023", AppSettings.getInstance().prefs.getString("TB_CNFG", null));
        assertTrue(screen.isFinishing());
    }
}
