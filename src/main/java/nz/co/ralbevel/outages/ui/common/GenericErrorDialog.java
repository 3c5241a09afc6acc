/*
 * Error dialog with a retry button whose body text contains a tappable support email address.
 * newInstance builds the arguments and getLayoutId supplies its own content layout.
 * onContentInflated then fills errorMsgView with a description in which the address is a link; the
 * link opens a mail chooser and then closes the dialog.
 */
package nz.co.ralbevel.outages.ui.common;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.welveza.android.compound.StringUtils;
import com.welveza.android.compound.ViewUtils;

import nz.co.ralbevel.outagemanager.R;

public final class GenericErrorDialog extends BaseDialogController<DialogListener> {

    @BindView(R.id.errorMsg)
    TextView errorMsgView;

    /**
     * Sets only a title and a retry label. A retry therefore reaches the listener as
     * onDialogConfirmed, and the decline button keeps its layout state.
     */
    public static GenericErrorDialog newInstance() {
        return new GenericErrorDialog(new BaseDialogController.Builder()
                .setTitleRes(R.string.dialog_generic_error_title)
                .setPositiveRes(R.string.retry)
                .args);
    }

    public GenericErrorDialog(final Bundle args) {
        super(args);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_content_generic_error;
    }

    /**
     * Called by BaseDialogController after binding, so errorMsgView is already set. If
     * getResources returns null, the description is skipped and the text keeps its layout value.
     */
    @Override
    public final void onContentInflated(final View v) {
        super.onContentInflated(v);
        final Resources resources = getResources();

        if (resources != null) {
            final String email = resources.getString(R.string.vector_email);
            // The same email string serves as the format argument of the description and is passed
            // to StringUtils.highlight together with the span.
            final String description = resources.getString(R.string.dialog_generic_error_description, email);
            // Tapping the address opens a mail chooser with a preset subject and body. It then
            // closes through handleBack(), which also notifies onDialogHidden.
            final NoUnderlineClickableSpan emailLink = new NoUnderlineClickableSpan(R.style.LinkText) {
                @Override
                public final void onClick(final View view) {
                    // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                    // email.
                    final Intent emailIntent = new Intent(
                            Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));

                    final Resources resources = GenericErrorDialog.this.getResources();
                    if (resources != null) {
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.intent_mail_subject_error));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.intent_mail_body_error));
                        GenericErrorDialog.this.startActivity(Intent.createChooser(emailIntent, resources.getString(R.string.intent_chooser_title_send_mail)));
                    }

                    GenericErrorDialog.this.handleBack();
                }
            };

            final CharSequence highlight = StringUtils.highlight(description, email, false, emailLink);
            errorMsgView.setText(highlight);
        }

        // LinkMovementMethod makes the clickable span respond to taps; it is set even when
        // resources were unavailable.
        errorMsgView.setMovementMethod(new LinkMovementMethod());
        ViewUtils.setVisibility(View.VISIBLE, message);
    }
}
