/*
 * Dialog whose content is a single progress bar tinted with the theme's accent color. Type 1 gives
 * a horizontal determinate bar; any other type gives an indeterminate bar. The bar's layout
 * direction follows the app's RTL setting.
 */
package app.storage;

import android.graphics.PorterDuff;
import android.view.View;

import app.ads.AdActivity;
import app.background.AppSettings;
import app.dialog.CustomDialog;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomProgressBar;

public class CustomProgressDialog extends CustomDialog {
	public CustomProgressBar progressBar;

	public CustomProgressDialog(AdActivity activity, int type) {
		super(activity);
		if (type == 1) {
			progressBar = new CustomProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
			progressBar.getProgressDrawable().setColorFilter(
					AppHolder.instance.theme.accentColor, PorterDuff.Mode.MULTIPLY);
		} else {
			progressBar = new CustomProgressBar(activity);
			progressBar.getIndeterminateDrawable().setColorFilter(
					AppHolder.instance.theme.accentColor, PorterDuff.Mode.MULTIPLY);
		}
		progressBar.setLayoutDirection(AppSettings.getInstance().isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
		setCustomView(progressBar);
	}

	@Override
	public void setAdjustRatio(double ratio) {
		// Maps a 0–1 ratio onto the bar's range, truncating toward zero. With max 100, a ratio of
		// 0.375 sets progress 37.
		progressBar.setProgress((int) (progressBar.getMax() * ratio));
	}
}
