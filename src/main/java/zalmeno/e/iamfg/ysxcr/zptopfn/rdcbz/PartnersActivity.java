/*
 * Shows a vertical list of two hard-coded partner apps, each given by a package name and a
 * description. PartnerAdapter inflates a row per Partner and binds its description. When a partner
 * has a title, the row shows the stored image URI and title; otherwise it starts a
 * PlayStoreIconFetcher thread with the row holder and the partner. Partners built here have no
 * title or image URL, so their first bind always starts a fetch.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tyukla.forel.okun.R;

import ads.mopub.consent.PlayStoreIconFetcher;

import java.util.ArrayList;

import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

public class PartnersActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partners_activity_layout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Each partner is identified by its package name; title and imageUrl stay null until
        // something else fills them.
        Partner p1 = new Partner("zalmeno.e.iamfg.ysxcr.zptopfn.z", "Test test");
        ArrayList<Partner> partners = new ArrayList<>();
        partners.add(p1);
        Partner p2 = new Partner("com.appzzdd.searchmusicsuper.reborn", "test 2 test 2");
        partners.add(p2);
        PartnerAdapter adapter = new PartnerAdapter(partners);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only packageName and description are set by the constructor; title and imageUrl start null.
     */
    public class Partner {
        public String packageName;
        public String description;
        public String imageUrl;
        public String title;

        public Partner(String packageName, String description) {
            this.packageName = packageName;
            this.description = description;
        }
    }

    public class PartnerAdapter extends RecyclerView.Adapter {
        public ArrayList<Partner> partners;

        public PartnerAdapter(ArrayList<Partner> partners) {
            this.partners = partners;
        }

        @Override
        public int getItemCount() {
            return partners.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PartnerViewHolder partnerViewHolder = (PartnerViewHolder) holder;
            Partner partner = partners.get(position);
            // The row view carries its Partner as a tag.
            partnerViewHolder.itemView.setTag(partner);
            partnerViewHolder.descriptionView.setText(partner.description);
            // A title is taken as the sign that the image URL is known too. Without one, each bind
            // starts a new background fetch thread, which is handed the holder and the partner.
            if (partner.title != null) {
                partnerViewHolder.imageView.setImageURI(Uri.parse(partner.imageUrl));
                partnerViewHolder.titleView.setText(partner.title);
            } else {
                new Thread(new PlayStoreIconFetcher(partnerViewHolder, partner)).start();
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.partner_item, parent, false);
            return new PartnerViewHolder(v);
        }

        /**
         * Holds the three child views, found once per inflated row, so binding does not search for
         * them again.
         */
        public class PartnerViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView titleView;
            public TextView descriptionView;

            public PartnerViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                titleView = (TextView) itemView.findViewById(R.id.title);
                descriptionView = (TextView) itemView.findViewById(R.id.description);
            }
        }
    }
}
