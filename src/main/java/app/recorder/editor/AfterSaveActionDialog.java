/*
 * Shows a dialog offering three follow-up actions, each wired to a listener that calls sendChoice
 * with its own button's view id. sendChoice writes that id into arg1 of the caller-supplied reply
 * Message, sends it to the Message's target, and dismisses the dialog. The receiver must therefore
 * compare arg1 against R.id values, not positions.
 */
package app.recorder.editor;

import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.ads.AdActivity;
import app.dialog.CustomDialog;

public class AfterSaveActionDialog
        extends CustomDialog {
    /**
     * Sent on the first button click, so it is assigned in the constructor before the dialog can
     * be shown.
     */
    public final Message replyMessage;

    public AfterSaveActionDialog(AdActivity host, Message replyMessage) {
        super(host);
        this.setCustomLayout(R.layout.after_save_action);
        this.setTitle(host.getLocalizedString(R.string.sss_gcodaeiclu));
        ((TextView) this.contentView.findViewById(R.id.message)).setText(host.getLocalizedString(R.string.h__tt_toionntdioewwg_rah));
        this.contentView.findViewById(R.id.button_make_default).setOnClickListener(new MakeDefaultListener(this));
        ((Button) this.contentView.findViewById(R.id.button_make_default)).setText(host.getLocalizedString(R.string.em_tddeomaetf_ndse_itwuru_la_ns));
        this.contentView.findViewById(R.id.button_choose_contact).setOnClickListener(new ChooseContactListener(this));
        ((Button) this.contentView.findViewById(R.id.button_choose_contact)).setText(host.getLocalizedString(R.string.s_bnn_d_altsigttcconigoao_at));
        this.contentView.findViewById(R.id.button_do_nothing).setOnClickListener(new DoNothingListener(this));
        ((Button) this.contentView.findViewById(R.id.button_do_nothing)).setText(host.getLocalizedString(R.string.nuoe_ctbtalnc));
        this.replyMessage = replyMessage;
    }

    /**
     * option is a view id such as R.id.button_make_default, not an index. The Message is sent
     * before the dialog is dismissed.
     */
    public final void sendChoice(int option) {
        Message reply = this.replyMessage;
        reply.arg1 = option;
        reply.sendToTarget();
        this.dismiss();
    }
}
