// Stand-in for Google Maps' MapView: the served maps AAR needs the Google Play services app, which
// no machine here has, and its renderer is not rebuilt. This view shows a plain land-coloured area
// and hands out its GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(0xffe8e4d8);
        }
    }

    /**
     * Nothing to restore: the map starts afresh with each view.
     */
    public void onCreate(Bundle savedInstanceState) {}

    /**
     * Hands the map to the callback on the main thread once this view is in a window, where the
     * map gets its surface; a view thrown away before that never gets its map.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAttachedToWindow()) {
                callback.onMapReady(map);
                return;
            }
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    removeOnAttachStateChangeListener(this);
                    callback.onMapReady(map);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
        });
    }
}
