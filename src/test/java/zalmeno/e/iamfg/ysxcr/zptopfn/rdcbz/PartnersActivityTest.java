package zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tyukla.forel.okun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import loopback.StoreService;
import loopback.Waiter;

/** The partners screen: its partners, and each one's name from its store page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartnersActivityTest {

    @Test
    public void listsThePartnersWithTheNamesTheirStorePagesGive() throws Exception {
        StoreService.start();
        PartnersActivity activity = Robolectric.buildActivity(PartnersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        Waiter.until(() -> list.getChildCount() == 2
                && ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().length() > 0);
        assertEquals("test 2 test 2", ((TextView) list.getChildAt(1).findViewById(R.id.description)).getText().toString());
        assertEquals("Appzzdd Searchmusicsuper Reborn",
                ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }
}
