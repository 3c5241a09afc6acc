package nz.co.ralbevel.outages.ui.common;

/**
 * Lifecycle hooks for a dialog; each receives the dialog whose state changed.
 */
public interface DialogListener {

    void onDialogCreated(BaseDialogController baseDialogController);

    void onDialogShown(BaseDialogController baseDialogController);

    void onDialogHidden(BaseDialogController baseDialogController);
}
