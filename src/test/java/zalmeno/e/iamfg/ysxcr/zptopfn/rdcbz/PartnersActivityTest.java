package zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tyukla.forel.okun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ads.mopub.consent.PlayStoreIconFetcher;
import loopback.StoreService;
import loopback.Waiter;

/**
 * The partners screen: its partners, and each one's name from its store page, shown only in a row
 * that still shows that partner.
 */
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

    @Test
    public void aFetchForAnotherPartnerLeavesTheRowAsItIs() throws Exception {
        StoreService.start();
        PartnersActivity activity = Robolectric.buildActivity(PartnersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Waiter.until(() -> list.getChildCount() == 2
                && ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().length() > 0);
        PartnersActivity.PartnerAdapter.PartnerViewHolder row =
                (PartnersActivity.PartnerAdapter.PartnerViewHolder) list.getChildViewHolder(list.getChildAt(0));
        String title = row.titleView.getText().toString();
        // the row was rebound to its own partner before the other partner's fetch came back
        new PlayStoreIconFetcher(row, activity.new Partner("com.appzzdd.searchmusicsuper.reborn", "")).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, row.titleView.getText().toString());
    }
}
