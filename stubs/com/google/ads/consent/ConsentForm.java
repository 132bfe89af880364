// Stand-in for the Google consent SDK (com.google.ads.consent, members obfuscated as the app spells
// them; no registry serves it): the consent form. With no form server, g() (load) builds a plain
// dialog offering the options the builder enabled and reports it loaded (listener c()); h() (show)
// shows it, and a choice closes it through listener a().
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private final Builder builder;
    private AlertDialog dialog;

    public ConsentForm(Builder builder, Object unused) {
        this.builder = builder;
    }

    /** load */
    public void g() {
        final List<ConsentStatus> options = new ArrayList<>();
        if (builder.personalized)
            options.add(ConsentStatus.PERSONALIZED);
        if (builder.nonPersonalized)
            options.add(ConsentStatus.NON_PERSONALIZED);
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = options.get(i).name();
        String title = builder.privacyUrl == null ? "" : builder.privacyUrl.toString();
        dialog = new AlertDialog.Builder(builder.context).setTitle(title)
                .setItems(labels, (d, which) -> {
                    if (builder.listener != null)
                        builder.listener.a(options.get(which), false);
                }).create();
        if (builder.listener != null)
            builder.listener.c();
    }

    /** show */
    public void h() {
        if (dialog == null)
            return;
        dialog.show();
        if (builder.listener != null)
            builder.listener.d();
    }

    public static class Builder {
        final Context context;
        final URL privacyUrl;
        ConsentFormListener listener;
        boolean personalized, nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        /** withListener */
        public Builder g(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** withPersonalizedAdsOption */
        public Builder i() {
            personalized = true;
            return this;
        }

        /** withNonPersonalizedAdsOption */
        public Builder h() {
            nonPersonalized = true;
            return this;
        }
    }
}
