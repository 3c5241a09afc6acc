package nz.co.ralbevel.outages.ui.common;

/**
 * Outcome hooks for a dialog: its positive button, its negative button, and a close or back. Each
 * receives that dialog.
 */
public interface DialogListener {

    void onDialogConfirmed(BaseDialogController baseDialogController);

    void onDialogDeclined(BaseDialogController baseDialogController);

    void onDialogHidden(BaseDialogController baseDialogController);
}
