/*
 * A Runnable that, when run, reads the owner's button and calls onFailure if failed is set,
 * otherwise onSuccess. It does nothing when the button has no callback.
 */
package nz.co.ralbevel.outages.ui.common;

final class LoadingButtonCallbackRunner implements Runnable {

    private final LoadingButtonEndListener owner;

    LoadingButtonCallbackRunner(LoadingButtonEndListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        if (owner.button.callback != null) {

            if (owner.button.failed) {

                owner.button.callback.onFailure();
            } else {

                owner.button.callback.onSuccess();
            }
        }
    }
}
