/*
 * Base for modal dialogs shown as Conductor controllers. onCreateView builds a shared frame from
 * R.layout.dialog and fills the title, message and buttons from the argument bundle that Builder
 * writes. A subclass may replace the plain message with its own layout through getLayoutId and
 * onContentInflated. Once attached, the target controller becomes the listener. The close,
 * positive, negative and back actions each pop the dialog off its router before reporting to that
 * listener. The listener is dropped on detach, so it is looked up again on every attach.
 */
package nz.co.ralbevel.outages.ui.common;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welveza.android.compound.KeyboardUtils;
import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;
import com.bluelinelabs.conductor.Controller;

import nz.co.ralbevel.outagemanager.R;

public class BaseDialogController<Callback extends DialogListener> extends Controller {

    /**
     * Simple name of the runtime subclass, for example "GenericErrorDialog", not of this base
     * class.
     */
    protected final String tag = this.getClass().getSimpleName();

    // UI
    @BindView(R.id.dialog_background) public ImageView background;
    @BindView(R.id.dialog_title) TextView title;
    @BindView(R.id.dialog_message) TextView message;
    @BindView(R.id.dialog_positive) TextView positive;
    @BindView(R.id.dialog_negative) TextView negative;

    /**
     * Listener for the button outcomes; null until onAttach fills it from the target controller,
     * and null again after onDetach.
     */
    private Callback callback = null;

    public BaseDialogController(Bundle args) {
        super(args);
    }

    @Override
    protected final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching, because Conductor adds the returned view to the container
        // itself.
        final View dialog = inflater.inflate(R.layout.dialog, container, false);
        final LinearLayoutCompat contentContainer = dialog.findViewById(R.id.dialog_content);

        final Bundle args = getArgs();
        // A layout id of 0 means the frame's own message view is used; any other id replaces it
        // with subclass content.
        if (getLayoutId() == 0) {
            ButterKnife.bind(this, dialog);
            // The message is stored either as a string resource id by setMessageRes or as text by
            // setMessage. A resource id of 0 leaves the view as the layout declares it, while
            // null, empty text or any other type hides it.
            Object msg = args.get("message");
            if (msg instanceof Integer) {
                int intMsg = (int) msg;
                if (intMsg != 0) {
                    message.setText(intMsg);
                    message.setVisibility(View.VISIBLE);
                }
            } else if (msg instanceof CharSequence && ((CharSequence) msg).length() > 0) {
                message.setText((CharSequence) msg);
                message.setVisibility(View.VISIBLE);
            } else {
                message.setVisibility(View.GONE);
            }

        } else {
            // With attachToRoot true, LayoutInflater returns contentContainer itself rather than
            // the new layout's root, so that container is what onContentInflated receives.
            final View dlgContent = inflater.inflate(getLayoutId(), contentContainer, true);
            // Binding runs after the content is inflated. A subclass binding such as
            // GenericErrorDialog_ViewBinding looks up required views inside that content and would
            // throw if they were not there yet.
            ButterKnife.bind(this, dialog);

            //Don't keep this view
            ((ViewGroup) message.getParent()).removeView(message);

            // Runs after binding, so subclass fields are already usable inside the hook.
            onContentInflated(dlgContent);
        }

        // Setup title
        String titleString = args.getString("titleString");
        // An explicit title string takes precedence over a title resource. Builder has no setter
        // for "titleString", so that key is only present when a caller puts it into the bundle
        // directly.
        if (titleString != null) {
            title.setText(titleString);
        } else {
            // A title resource of 0 leaves the title view in its layout state.
            int titleRes = args.getInt("title", 0);
            if (titleRes != 0) {
                title.setText(titleRes);
                title.setVisibility(View.VISIBLE);
            }
        }

        // Setup positive button
        int positiveRes = args.getInt("positive", 0);
        // A button is shown only when a nonzero label resource was given; otherwise it stays in
        // whatever state the layout gives it.
        if (positiveRes != 0) {
            positive.setText(positiveRes);
            positive.setVisibility(View.VISIBLE);
        }

        // Setup negative button
        int negativeRes = args.getInt("negative", 0);
        if (negativeRes != 0) {
            negative.setText(negativeRes);
            negative.setVisibility(View.VISIBLE);
        }

        return dialog;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void onContentInflated(final View v) {}

    /**
     * Final, so subclasses cannot skip the listener lookup. The target controller must implement
     * DialogListener or be null; otherwise the cast throws ClassCastException when the dialog
     * attaches.
     */
    @Override
    protected final void onAttach(View view) {
        super.onAttach(view);
        KeyboardUtils.showKeyboard(getView());

        // Grab references to our callback
        // If possible, retrieve our caller from within the router
        if (callback == null) {
            // Looked up only while no callback is held. onDetach clears it again, so the caller is not
            // kept between calls.
            callback = (Callback) getTargetController();
        }
    }

    @Override
    protected final void onDetach(View view) {
        super.onDetach(view);
        callback = null;
    }

    /**
     * Bound to the close view. It pops the dialog first, then reports onDialogHidden; the null
     * check covers a listener that is absent or already cleared by onDetach.
     */
    @OnClick
    void onClose() {
        popSelf();
        if (callback != null) {
            callback.onDialogHidden(this);
        }
    }

    /**
     * Back is always consumed and handled exactly like a tap on the close view.
     */
    @Override
    public final boolean handleBack() {
        onClose();
        return true;
    }

    /**
     * Reports onDialogConfirmed after popping.
     */
    @OnClick
    void positiveClick() {
        popSelf();
        if (callback != null) {
            callback.onDialogConfirmed(this);
        }
    }

    /**
     * Reports onDialogDeclined after popping.
     */
    @OnClick
    void negativeClick() {
        popSelf();
        if (callback != null) {
            callback.onDialogDeclined(this);
        }
    }

    /**
     * Pops only while attached, so a tap or back press arriving after the dialog has left its
     * router does not pop it a second time.
     */
    private void popSelf() {
        if (isAttached()) {
            getRouter().popController(this);
        }
    }

    /**
     * Keys here must match those read in onCreateView. setMessage and setMessageRes share the "message"
     * key, so the last call wins.
     */
    public static final class Builder {

        /**
         * Public so it can be passed straight to a controller constructor, as
         * GenericErrorDialog.newInstance does.
         */
        public final Bundle args;

        public Builder() {
            args = new Bundle();
        }

        public final Builder setTitleRes(final int resId) {
            args.putInt("title", resId);
            return this;
        }

        public final Builder setMessage(final CharSequence message) {
            args.putCharSequence("message", message);
            return this;
        }

        public final Builder setMessageRes(final int resId) {
            args.putInt("message", resId);
            return this;
        }

        public final Builder setPositiveRes(final int resId) {
            args.putInt("positive", resId);
            return this;
        }

        public final Builder setNegativeRes(final int resId) {
            args.putInt("negative", resId);
            return this;
        }
    }
}
