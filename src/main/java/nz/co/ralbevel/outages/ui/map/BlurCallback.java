package nz.co.ralbevel.outages.ui.map;

/**
 * Callback interface that is called when a given view is blurred
 */
public interface BlurCallback {

    /**
     * Implementations choose their own blur source and target.
     */
    void onBlurred();
}
