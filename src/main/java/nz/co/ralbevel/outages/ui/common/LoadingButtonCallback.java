/*
 * Two completion hooks for a loading button, one for each outcome.
 */
package nz.co.ralbevel.outages.ui.common;

public interface LoadingButtonCallback {

    void onSuccess();
    void onFailure();

}
