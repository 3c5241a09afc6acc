// Stand-in for Google Maps' GoogleMap: the served maps AAR needs the Google Play services app,
// which no machine here has, and its renderer is not rebuilt. This map keeps what is added to it,
// the camera and the listeners, and works out the visible region with Web Mercator math.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by a MapView. At zoom z the world is 256 * 2^z dp wide. A camera change calls the
 * camera move listener and then the camera idle listener, posted to the main thread.
 */
public final class GoogleMap {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = 1; // normal
    private MapStyleOptions style;
    private final int[] padding = new int[4];
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCircleClickListener circleClickListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(circles, options);
        circles.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(polygons, options);
        polygons.add(polygon);
        return polygon;
    }

    /**
     * Removes every marker, circle and polygon.
     */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) marker.remove();
        for (Circle circle : new ArrayList<>(circles)) circle.remove();
        for (Polygon polygon : new ArrayList<>(polygons)) polygon.remove();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.position != null
                ? update.position : fit(update.bounds, update.padding);
        camera = CameraPosition.fromLatLngZoom(position.target,
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)));
        mainHandler.post(() -> {
            if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    /**
     * Moves at once: nothing is drawn in between.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Kept only: nothing is drawn, so there are no controls to move clear of the padding.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return true;
    }

    public Projection getProjection() {
        double scale = 256 * Math.pow(2, camera.zoom);
        double halfWidth = widthPixels() / density() / 2 / scale;
        double halfHeight = heightPixels() / density() / 2 / scale;
        double x = x(camera.target.longitude);
        double y = y(camera.target.latitude);
        double south = latitude(Math.min(1, y + halfHeight));
        double north = latitude(Math.max(0, y - halfHeight));
        double west = halfWidth >= 0.5 ? -180 : longitude(x - halfWidth);
        double east = halfWidth >= 0.5 ? Math.nextAfter(180.0, 0) : longitude(x + halfWidth);
        return new Projection(new VisibleRegion(
                new LatLngBounds(new LatLng(south, west), new LatLng(north, east))));
    }

    /**
     * Draws the map view into a new bitmap and hands it to the callback on the main thread.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        mainHandler.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(widthPixels(), heightPixels(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            callback.onSnapshotReady(bitmap);
        });
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * The camera that shows the bounds as large as fits inside the padding.
     */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        double west = x(bounds.southwest.longitude);
        double east = x(bounds.northeast.longitude);
        if (east < west) east += 1;
        double north = y(bounds.northeast.latitude);
        double south = y(bounds.southwest.latitude);
        double width = Math.max(1, widthPixels() - 2 * padding) / density();
        double height = Math.max(1, heightPixels() - 2 * padding) / density();
        double zoom = Math.min(log2(width / 256 / (east - west)), log2(height / 256 / (south - north)));
        return CameraPosition.fromLatLngZoom(
                new LatLng(latitude((north + south) / 2), longitude((west + east) / 2)),
                (float) zoom);
    }

    /** The view's width, or the screen's before the view is laid out. */
    private int widthPixels() {
        return view.getWidth() > 0 ? view.getWidth() : displayMetrics().widthPixels;
    }

    private int heightPixels() {
        return view.getHeight() > 0 ? view.getHeight() : displayMetrics().heightPixels;
    }

    private float density() {
        return displayMetrics().density;
    }

    private DisplayMetrics displayMetrics() {
        return view.getResources().getDisplayMetrics();
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    /** Longitude to a fraction of the world's width, 0 at 180°W. */
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to a fraction of the world's height, 0 at the top. */
    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.max(0, Math.min(1, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)));
    }

    private static double longitude(double x) {
        return x * 360 - 180;
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
