/*
 * Builds a dialog from an inflated layout and adds it as a full-size child of the host activity's
 * main frame, rather than opening a separate window. Chained setters fill the title, message,
 * buttons, a list or a custom view. show() then sizes the frame, tints the buttons, attaches the
 * root view and plays the scale and fade animations. A finger lifted outside the frame, or a
 * button without a listener, leads to dismiss() and then dismissView(), which detach the view,
 * report to the host and can end an attached process.
 */
package app.dialog;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.ads.AdActivity;
import app.storage.AppUtils;
import app.storage.RequestListener;

import java.util.Objects;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.util.StringHelper;

public class CustomDialog implements View.OnTouchListener {
    /**
     * Receives the button code: 1 positive, 2 negative, 3 neutral, the same codes getButton()
     * accepts.
     */
    public interface ButtonClickListener {
        void onButtonClick(CustomDialog dialog, int which);
    }

    /**
     * dismissView() casts any value held in process to RequestListener, so only such objects may
     * be stored here.
     */
    public interface DialogProcess {
    }

    public interface ItemCheckListener {
        void onItemCheck(CustomDialog dialog, int position, boolean checked, long id);
    }

    public interface ItemSelectListener {
        void onItemSelect(CustomDialog dialog, int position, long id);
    }

    /**
     * When true, a finger lifted outside dialogFrame dismisses the dialog; the constructor sets it
     * to true.
     */
    public boolean cancelOnTouchOutside;
    public LinearLayout dialogFrame;
    public Button negativeButton;
    public Button neutralButton;
    public View contentView;
    /**
     * Work tied to this dialog; dismissView(false) destroys its process and clears it, while
     * dismissView(true) keeps it.
     */
    public DialogProcess process;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    /**
     * Receives rootView in show(); dismiss() compares rootView's parent with it to tell whether
     * the dialog is attached.
     */
    public RelativeLayout mainFrame;
    public Animation showAnimation;

    public AdActivity host;
    public RelativeLayout contentHolder;
    /**
     * Stops show() from attaching rootView twice; dismissView() resets it.
     */
    public boolean showing;
    public String tag;
    public View rootView;
    public ListView listView;
    public Button positiveButton;
    public Animation hideAnimation;
    /**
     * When set, show() starts a blink animation on message2 if that view is visible.
     */
    public boolean hasSecondMessage = false;

    public CustomDialog(AdActivity host) {
        super();
        this.showing = false;
        this.cancelOnTouchOutside = true;
        this.tag = this.getClass().getSimpleName();
        this.host = host;
        // Inflated with no parent, so the layout's root params are ignored; show() supplies
        // MATCH_PARENT params when it attaches the view.
        this.rootView = LayoutInflater.from(host).inflate(R.layout.custom_dialog_layout, null);
        // Touches on the full-screen root reach onTouch(), which detects taps outside the frame.
        this.rootView.setOnTouchListener(this);
        this.dialogFrame = (LinearLayout) this.rootView.findViewById(R.id.dialogFrame);
        if (AppHolder.instance.theme.isDark()) {
            this.dialogFrame.setBackgroundColor(host.getResources().getColor(R.color.background_dark));
        } else {
            this.dialogFrame.setBackgroundColor(host.getResources().getColor(R.color.white));
        }

        // Looked up in the host activity, so the activity's content must already contain
        // main_frame when the dialog is built.
        this.mainFrame = (RelativeLayout) host.findViewById(R.id.main_frame);
        this.contentHolder = (RelativeLayout) this.rootView.findViewById(R.id.custom_content_holder);
        // Grows from zero to full size around the frame's own center; pivot type 1 is relative to
        // self, and 0.5 is the middle.
        this.showAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, 1, 0.5f, 1, 0.5f);
        this.showAnimation.setDuration(200);
        this.fadeInAnimation = new AlphaAnimation(0f, 1f);
        this.fadeInAnimation.setDuration(400);
        this.hideAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, 1, 0.5f, 1, 0.5f);
        this.hideAnimation.setDuration(200);
        this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                Objects.requireNonNull(CustomDialog.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        this.fadeOutAnimation = new AlphaAnimation(1f, 0f);
        this.fadeOutAnimation.setDuration(400);
    }

    // Sizes the dialog frame to the screen; long lists are capped to a fixed number of rows.
    public void adjustSize() {
        DisplayMetrics metrics = this.host.getResources().getDisplayMetrics();
        // Configuration orientation 1 is portrait; portrait uses 87% of the screen width and
        // landscape uses 65%.
        boolean portrait = this.host.getResources().getConfiguration().orientation == 1;
        double widthRatio = 0.65;
        double width = (double) metrics.widthPixels;
        if (portrait) {
            widthRatio = 0.87;
        }

        // For example, a 1080 px portrait screen gives (int)(1080 * 0.87) = 939 px. Height -2 is
        // WRAP_CONTENT, and rule 13 centers the frame in its parent.
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams((int) (width * widthRatio), -2);
        frameParams.addRule(13);
        // Unspecified measure specs let the frame report its natural height, which is used below
        // for the list's overhead and for the 87% cap.
        this.dialogFrame.measure(0, 0);
        // Past 10 rows, the list height becomes row 0's height times the row count, at most 15
        // (portrait) or 10 (landscape). For example, 48 px rows in portrait give 720 px. This
        // assumes all rows share row 0's height, and the list is shortened so the frame fits
        // within 87% of screen height.
        if (this.listView != null && this.listView.getCount() > 10) {
            View itemView = this.listView.getAdapter().getView(0, null, this.listView);
            itemView.measure(0, 0);
            int visibleRows = Math.min(this.listView.getCount(), portrait ? 15 : 10);
            int listHeight = itemView.getMeasuredHeight() * visibleRows;
            // Overhead is the frame height minus the list height; a 2000 px screen with 300 px of
            // title and buttons leaves 1740 - 300 = 1440 px for the list.
            int maxListHeight = (int) ((double) metrics.heightPixels * 0.87)
                    - (this.dialogFrame.getMeasuredHeight() - this.listView.getMeasuredHeight());
            // Clamping at 0 gives an empty list, not a negative height, when the overhead alone
            // exceeds the cap.
            listHeight = Math.max(0, Math.min(listHeight, maxListHeight));
            RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(-1, listHeight);
            this.listView.setLayoutParams(listParams);
            this.dialogFrame.setLayoutParams(frameParams);
            this.dialogFrame.invalidate();
            return;
        }

        // Short lists and custom content keep WRAP_CONTENT unless taller than 87% of the screen; a
        // 1500 px frame on a 1600 px screen is capped at 1392 px.
        double frameHeight = (double) this.dialogFrame.getMeasuredHeight();
        int heightPixels = metrics.heightPixels;
        if (frameHeight > (double) heightPixels * 0.87) {
            frameParams.height = (int) ((double) heightPixels * 0.87);
        }

        this.dialogFrame.setLayoutParams(frameParams);
        this.dialogFrame.invalidate();
    }

    public final CustomDialog setListItems(ArrayAdapter<String> adapter, int choiceMode, int checkedItem,
                                           boolean[] checkedItems, ItemSelectListener itemSelectListener,
                                           ItemCheckListener itemCheckListener) {
        // Each call makes a new ListView and adds it to contentHolder, so two calls leave two
        // lists, with listView pointing at the second.
        ListView listView = new ListView(this.host);
        this.listView = listView;
        this.listView.setAdapter(adapter);
        // Choice mode 0 is CHOICE_MODE_NONE, used by setItems, and 1 is CHOICE_MODE_SINGLE, used
        // by setSingleChoiceItems.
        this.listView.setChoiceMode(choiceMode);
        this.listView.setItemChecked(checkedItem, true);
        this.listView.setDivider(null);
        // Row clicks reach itemSelectListener; the check-listener slot is passed null here.
        this.listView.setOnItemClickListener(new ItemClickListener(this, itemSelectListener, null));
        this.setCustomView(this.listView);
        return this;
    }

    public CustomDialog setCustomLayout(int layoutId) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        // Inflated against contentHolder so layout params resolve correctly, but not attached;
        // addView below attaches it with MATCH_PARENT width and WRAP_CONTENT height.
        this.contentView = LayoutInflater.from(this.host).inflate(layoutId, this.contentHolder, false);
        this.contentHolder.addView(this.contentView, params);
        // Visibility 0 is VISIBLE, so contentHolder appears only once it holds content.
        this.contentHolder.setVisibility(0);
        return this;
    }

    public CustomDialog setCustomView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        this.contentView = view;
        this.contentHolder.addView(this.contentView, params);
        this.contentHolder.setVisibility(0);
        return this;
    }

    public void dismiss() {
        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
        for (StackTraceElement element : stackTrace) {
            element.getClassName();
            element.getMethodName();
            element.getLineNumber();
        }
        String dismissInfo = "Dismiss dialog " + this + " " + stackTrace[0].getClassName() + "."
                + stackTrace[0].getMethodName() + ":" + stackTrace[0].getLineNumber();
        String parentInfo = ">>>>> " + this.rootView.getParent();
        // Acts only while rootView is attached to mainFrame, so dismissing before show() or a
        // second time does nothing.
        if (this.rootView.getParent() == this.mainFrame) {
            this.dismissView(false);
        }
    }

    public void dismissView(boolean keepProcess) {
        this.dialogFrame.startAnimation(this.hideAnimation);
        this.rootView.startAnimation(this.fadeOutAnimation);
        this.mainFrame.removeView(this.rootView);
        // Cleared here so a later show() can attach the dialog again.
        this.showing = false;
        // A failure in the host's state update is swallowed, so the process cleanup below still
        // runs.
        try {
            Log.e(this.tag, " ZZZZZZZZZ ");
            this.host.setDialogState(this, false, keepProcess);
        } catch (Exception e) {
        }

        DialogProcess process = this.process;
        // With keepProcess true, process stays attached to the dialog and its process keeps
        // running.
        if (process != null && !keepProcess) {
            // The root access panel's "su", while it runs.
            Process runningProcess = ((RequestListener) process).owner.process;
            if (runningProcess != null) {
                runningProcess.destroy();
            }
            this.process = null;
        }
    }

    public <T extends View> T findView(int id) {
        // The result is cast to whatever type the caller expects; a mismatch fails with
        // ClassCastException at the call site.
        return this.rootView.findViewById(id);
    }

    public Button getButton(int which) {
        // Returns a button only if its setter ran; any code other than 1, 2 or 3 gives null.
        switch (which) {
            case 1: {
                return this.positiveButton;
            }
            case 2: {
                return this.negativeButton;
            }
            case 3: {
                return this.neutralButton;
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Action 1 is ACTION_UP, so the check runs once per tap, when the finger lifts.
        if (event.getAction() == 1) {
            Rect frameRect = new Rect();
            // The frame's hit rect is compared with the event position, which is relative to
            // rootView.
            this.dialogFrame.getHitRect(frameRect);
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (!frameRect.contains(x, y) && this.cancelOnTouchOutside) {
                this.dismiss();
                return true;
            }
        }

        // Returning false for other events, and for taps inside the frame, leaves them to normal
        // touch handling.
        return false;
    }

    public boolean isShowing() {
        return showing;
    }

    public CustomDialog setItems(String[] items, ItemSelectListener listener) {
        // Plain rows with no choice mode; row 0 is passed as the checked item.
        this.setListItems(new ArrayAdapter<>(this.host, R.layout.simple_list_item_1, items), 0, 0, null, listener, null);
        return this;
    }

    public CustomDialog setMessage(String message) {
        // A null message leaves the message view as it is.
        if (message == null) {
            return this;
        }

        ((TextView) this.rootView.findViewById(R.id.message)).setText(message);
        this.rootView.findViewById(R.id.message).setVisibility(0);
        return this;
    }

    public CustomDialog setNegativeButton(String text, ButtonClickListener listener) {
        // The button comes from the layout, so repeated calls reuse the same view and replace its
        // text and listener.
        this.negativeButton = (Button) this.rootView.findViewById(R.id.btn_negative);
        this.negativeButton.setText(text);
        this.negativeButton.setVisibility(0);
        this.negativeButton.setOnClickListener(new NegativeButtonListener(this, listener));
        return this;
    }

    public CustomDialog setPositiveButton(String text, ButtonClickListener listener) {
        this.positiveButton = (Button) this.rootView.findViewById(R.id.btn_positive);
        this.positiveButton.setText(text);
        this.positiveButton.setVisibility(0);
        this.positiveButton.setOnClickListener(new PositiveButtonListener(this, listener));
        return this;
    }

    public CustomDialog setSingleChoiceItems(String[] items, int checkedItem, ItemSelectListener listener) {
        // Single-choice rows with checkedItem pre-checked; clicks still go only to the select
        // listener.
        this.setListItems(new ArrayAdapter<>(this.host, R.layout.item_single_choice, items), 1, checkedItem, null, listener, null);
        return this;
    }

    public CustomDialog setTitle(String title) {
        if (title == null) {
            return this;
        }

        ((TextView) this.rootView.findViewById(R.id.title)).setText(title);
        this.rootView.findViewById(R.id.title).setVisibility(0);
        return this;
    }

    public boolean show() {
        // A second call while already showing returns false and touches no views.
        if (this.showing) {
            return false;
        }

        this.adjustSize();
        // Buttons that were never set stay null and are skipped; only the set ones get the theme's
        // accent color.
        if (this.positiveButton != null || this.negativeButton != null || this.neutralButton != null) {
            if (this.positiveButton != null) {
                this.positiveButton.setTextColor(AppHolder.instance.theme.accentColor);
            }

            if (this.negativeButton != null) {
                this.negativeButton.setTextColor(AppHolder.instance.theme.accentColor);
            }

            if (this.neutralButton != null) {
                this.neutralButton.setTextColor(AppHolder.instance.theme.accentColor);
            }
        } else {
            // No buttons: shrink the button bar to a small bottom padding.
            try {
                ((ViewGroup) this.rootView.findViewById(R.id.btn_positive).getParent()).setLayoutParams(
                        new LinearLayout.LayoutParams(-1,
                                (int) (this.host.getResources().getDisplayMetrics().density * 15.0F + 0.5F)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // MATCH_PARENT in both directions makes rootView cover the main frame and catch touches
        // outside the dialog.
        this.mainFrame.addView(this.rootView, new RelativeLayout.LayoutParams(-1, -1));
        this.dialogFrame.startAnimation(this.showAnimation);
        this.rootView.startAnimation(this.fadeInAnimation);
        if (this.hasSecondMessage && this.findView(R.id.message2).getVisibility() == 0) {
            this.findView(R.id.message2).startAnimation(AppUtils.createBlinkAnimation());
        }

        StringHelper.newBuilder("SHOW>>>>>>>>>>> 2 ").append(this.rootView.getParent()).toString();
        this.showing = true;
        return true;
    }

    public void setAdjustRatio(double ratio) {
    }
}
