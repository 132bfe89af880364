package app.ads;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities: an AppCompat activity whose texts come from the resources of the
 * locale AdActivity sets up.
 */
public class AdBaseActivity extends AppCompatActivity {
    public String getLocalizedString(int id) {
        return getString(id);
    }

    public String formatLocalizedString(int id, Object... args) {
        return getString(id, args);
    }
}
