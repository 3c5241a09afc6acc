/*
 * Error handler for SplashController's bookmark step. Any failure, whatever its type, becomes
 * onMigrationFailed with the version pair the step started with, which clears all favourites.
 */
package nz.co.ralbevel.outages.ui.splash;

import io.reactivex.functions.Consumer;

final class BookmarkStepFailureHandler implements Consumer<Throwable> {

    private final SplashController controller;
    private final int fromVersion;
    private final int toVersion;

    @Override
    public final void accept(Throwable t) {
        controller.onMigrationFailed(fromVersion, toVersion);
    }

    BookmarkStepFailureHandler(SplashController controller, final int fromVersion, final int toVersion) {
        this.controller = controller;
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
    }

}
