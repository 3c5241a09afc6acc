package nz.co.ralbevel.outages.ui.map;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Listener class for setting the snapshot view during a blur
 */
final class SnapshotReadyListener implements com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback {

    private final MapController mapController;
    private final BlurCallback callback;

    /**
     * Instantiates the {@link SnapshotReadyListener}
     *
     * @param mapController The {@link MapController} to handle
     *                      snapshot callbacks for
     */
    SnapshotReadyListener(final MapController mapController, final BlurCallback callback) {
        this.mapController = mapController;
        this.callback = callback;
    }

    /**
     * Callback for when snapshot is ready
     *
     * @param bitmap The snapshot {@link android.graphics.Bitmap}
     */
    @Override
    public final void onSnapshotReady(Bitmap bitmap) {
        // Visibility and image are set before the callback runs, so whatever the callback blurs
        // already contains the snapshot.
        mapController.snapshotView.setVisibility(View.VISIBLE);
        mapController.snapshotView.setImageBitmap(bitmap);
        callback.onBlurred();
    }

}
