/*
 * Shows short messages. Inside the current activity it prefers an in-layout CustomToastView, and
 * when the layout has none it falls back to a platform Toast. makeToast returns a wrapper holding
 * neither when no activity is resumed, so show() then does nothing. For the custom view, show()
 * makes it visible and posts a delayed task that hides it again.
 */
package app.storage;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tyukla.forel.okun.R;

import app.ads.AdActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomToastView;

public class ToastWrapper {

    /**
     * At most one of toast and toastView is set by the constructors; duration applies only to
     * toastView.
     */
    public Toast toast;
    public CustomToastView toastView;
    public int duration;

    public ToastWrapper(Toast toast) {
        this.toast = toast;
    }

    public ToastWrapper(CustomToastView view, int duration) {
        this.toastView = view;
        this.duration = duration;
    }

    public static ToastWrapper makeToast(String text, int duration) {
        AdActivity currentActivity = AppHolder.instance.currentActivity;
        // A missing or paused activity gets an empty wrapper instead of a toast.
        if (currentActivity != null && !currentActivity.paused) {
            return makeCustomToast(currentActivity, text, duration);
        }
        return new ToastWrapper((Toast) null);
    }

    public static ToastWrapper makeCustomToast(AdActivity activity, String text, int duration) {
        CustomToastView view = activity.findViewById(R.id.custom_toast);
        // The message text is replaced even when the view is already on screen from an earlier
        // toast.
        if (view != null) {
            TextView tv = view.findViewById(R.id.message);
            tv.setText(text);

            view.setBackgroundColor(activity.getResources().getColor(
                    (AppHolder.instance.theme.isDark() ? android.R.color.background_dark : android.R.color.background_light)));
            return new ToastWrapper(view, duration);
        } else {
            return new ToastWrapper(Toast.makeText(activity, text, duration));
        }
    }

    public void show() {
        // A custom view that is already visible is left alone, so its hide timer is not restarted.
        // The view hides after 7 s for LENGTH_LONG and after 4 s for any other duration.
        if (toastView != null && toastView.getVisibility() != View.VISIBLE) {
            toastView.setVisibility(View.VISIBLE);
            toastView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toastView.setVisibility(View.GONE);
                }
            }, (duration == Toast.LENGTH_LONG ? 7000L : 4000L));
        } else if (toast != null) {
            toast.show();
        }
    }
}
