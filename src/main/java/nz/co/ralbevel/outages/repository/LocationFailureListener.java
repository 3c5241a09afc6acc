/*
 * Forwards a failed last-location request to the Observable emitter given at construction, ending
 * that one-shot stream with the exception.
 */
package nz.co.ralbevel.outages.repository;

import com.google.android.gms.tasks.OnFailureListener;

import io.reactivex.ObservableEmitter;

final class LocationFailureListener implements OnFailureListener {
    private final ObservableEmitter emitter;

    LocationFailureListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onFailure(Exception exception) {
        ObservableEmitter emitter = this.emitter;
        // The failure reaches the emitter as an error, followed by onComplete().
        emitter.onError(exception);
        emitter.onComplete();
    }
}
