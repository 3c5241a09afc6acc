/*
 * Hooks from the loading indicator for a started refresh and for the arrow stopping.
 */
package nz.co.ralbevel.outages.ui.common;

public interface LoadingIndicatorCallback {

    void onRefresh();

    void onSpinnerFinished();

}
