/*
 * Models one utility outage read from JSON by Gson and draws it on a GoogleMap as a pin and, at
 * zoom 11 or closer, as shaded circles or feeder polygons. addToMap and updateMarker decide what
 * to show, then call createMarker and createShapes, which keep the live Marker, Circle and Polygon
 * objects in transient fields so they can later be removed or reused. getFittedCamera, contains
 * and isAreaVisible read those same shapes, and getPosition and getFeederPoints derive the pin
 * point and polygon rings from the raw feeder maps. The other methods turn the recorded and
 * estimated dates, the status and the utility into labels, icons, elapsed time and progress.
 */
package nz.co.ralbevel.outages.model;

import android.content.res.Resources;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.welveza.android.Logger;
import com.welveza.android.compound.CollectionUtils;
import com.welveza.android.compound.StringUtils;
import com.welveza.android.widget.TextView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.util.ObjectUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.PeriodType;

@SuppressWarnings({"unused"})
public final class NetworkOutage extends Outage {

    // Status values isResolved treats as finished; the match is exact and case-sensitive.
    public static final String STATUS_RESTORED = "Restored";

    public static final String STATUS_ARCHIVED = "Archived";

    // The only field equals and hashCode compare, so two outages with the same incident id are the
    // same outage.
    @SerializedName("incident_id")
    public final String incidentId;

    @SerializedName("fault_type")
    public final String faultType;

    @SerializedName("status")
    public final String status;

    // Icon and label choices branch on this: getIconRes treats anything other than Gas as
    // electricity, while getTypeString and the text-view methods treat anything other than
    // Electricity as gas.
    @SerializedName("utility_affected")
    public final OutageType utilityAffected;

    @SerializedName("customers_affected")
    public final String customersAffected;

    // Kept private so callers read it through getLocationAddress, which strips the leading street
    // number.
    @SerializedName("location_address")
    private final String locationAddress;

    @SerializedName("date_recorded")
    public final Date dateRecorded;

    @SerializedName("estimated_restoration_date")
    public final Date estimatedRestorationDate;

    // Used in metres, both as the outer circle radius and as the distance limit in contains.
    @SerializedName("map_radius")
    public final int mapRadius;

    @SerializedName("affected_areas")
    public final String affectedAreas;

    // Typed as Object because the JSON may hold either a list or a single entry; getTimelines
    // converts both forms into Comment objects.
    @SerializedName("activity")
    public Object timelineRaw;

    // Selects in createShapes whether concentric circles or feeder polygons are drawn.
    @SerializedName("area_type")
    public final ShapeType areaType;

    // Raw Gson maps; only the first entry is read, for its "latitude"/"longitude" in getPosition
    // and its "points" rings in getFeederPoints.
    @SerializedName("feeders")
    public List<Map> feeders;

    // Live map objects and parsed points are transient, so Gson neither writes nor expects them.
    private transient Marker marker;

    private transient List<Circle> circles;

    private transient List<Polygon> polygons;

    private transient List<RoutePoints> feederPoints;

    // latitude and longitude are fields inherited from Outage; position is left unset here and
    // filled lazily by getPosition.
    public NetworkOutage(String incidentId, String faultType, String status, OutageType utilityAffected, String customersAffected,
                   String locationAddress, Date dateRecorded, Date estimatedRestorationDate, int mapRadius, float latitude,
                   float longitude, String affectedAreas, String type, ShapeType areaType, Object timelineRaw, List<Map> feeders) {
        super(type);
        this.incidentId = incidentId;
        this.faultType = faultType;
        this.status = status;
        this.utilityAffected = utilityAffected;
        this.customersAffected = customersAffected;
        this.locationAddress = locationAddress;
        this.dateRecorded = dateRecorded;
        this.estimatedRestorationDate = estimatedRestorationDate;
        this.mapRadius = mapRadius;
        this.latitude = latitude;
        this.longitude = longitude;
        this.affectedAreas = affectedAreas;
        this.areaType = areaType;
        this.timelineRaw = timelineRaw;
        this.feeders = feeders;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Requires the exact same class, so a different Outage subclass with the same incident id
        // is never equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NetworkOutage that = (NetworkOutage) o;
        return ObjectUtils.areEqual(incidentId, that.incidentId);
    }

    @Override
    public int hashCode() {
        // Hashes incidentId alone, as equals compares it alone.
        return Arrays.hashCode(new Object[]{incidentId});
    }

    @Override
    public String toString() {
        return "{incidentId=" + incidentId + ", utilityAffected=" + utilityAffected + ", areaType=" + areaType + "}";
    }

    //region GMaps Shapes Drawing
    @Override
    public void addToMap(GoogleMap map) {
        // Unselected pins use z-index 40; updateMarker raises a selected pin to 50 so it draws
        // above its neighbours.
        createMarker(map, getIcon(false), 40);

        // If the map has sufficient zoom level is zoomed in enough, also draw the shapes
        if (map.getCameraPosition().zoom >= 11.0F) {
            createShapes(map);
        }
    }

    // An outage stays on the map only if its type is in filterSet and either its pin lies inside
    // mapBounds or one of its shapes is still visible. The marker is rebuilt on every call so the
    // icon and z-index follow toggle.
    @Override
    public void updateMarker(GoogleMap map, Set<String> filterSet, LatLngBounds mapBounds, boolean toggle) {
        // Determines whether to add/remove outage
        boolean addOutage = true;

        // Wether the shapes can be seen or the centre point is visible onscreen, determines whether to add/remove/update an outage
        if (!mapBounds.contains(getPosition()) && !isAreaVisible()) {
            addOutage = false;
        }

        // Only outage types contained in the filter set are added/updated
        if (!filterSet.contains(type)) {
            addOutage = false;
        }

        // Adds, removes or updates the markers depending by processing the variables set
        if (addOutage) {
            createMarker(map, getIcon(toggle), toggle ? 50 : 40);

            // If the map has sufficient zoom level is zoomed in enough, also draw the shapes
            if (map.getCameraPosition().zoom >= 11.0F) {
                createShapes(map);
            } else {
                // Zooming out removes and clears the shapes, so the next zoom past 11 rebuilds
                // them through createShapes.
                removeShapes();
            }
        } else {
            removeFromMap();
        }
    }

    // Index-matched with scales: the outer circle gets the lightest grey, the inner one the
    // darkest; polygons use the last entry.
    private static final int[] fillColors = {
            ContextCompat.getColor(App.getInstance(), R.color.blueish_grey_10pc),
            ContextCompat.getColor(App.getInstance(), R.color.blueish_grey_15pc),
            ContextCompat.getColor(App.getInstance(), R.color.blueish_grey_20pc)
    };

    // Fractions of mapRadius for the three circles; for mapRadius 1000 the radii are 1000, 800 and
    // 600 metres.
    private static final double[] scales = {
            1.0, 0.8, 0.6
    };

    // Removing the old marker first keeps one marker per outage; the tag lets code holding the
    // Marker get back to this outage.
    private void createMarker(GoogleMap map, BitmapDescriptor icon, int zIndex) {
        if (marker != null) {
            marker.remove();
        }
        // The anchor centres the icon horizontally and puts the point 85% down the image on the
        // outage position.
        MarkerOptions markerOptions = new MarkerOptions().position(getPosition()).icon(icon).anchor(0.5F, 0.85F);
        markerOptions.zIndex(zIndex);
        marker = map.addMarker(markerOptions);
        marker.setTag(this);
    }

    private void createShapes(GoogleMap map) {
        // Skips rebuilding when shapes already exist; this depends on removeShapes clearing the
        // lists, otherwise shapes would be drawn twice.
        if (CollectionUtils.isNotEmpty(circles) || CollectionUtils.isNotEmpty(polygons)) {
            return;
        }

        switch (areaType) {
            case Circle:
                circles = new ArrayList<>();
                for (int i = 0; i < scales.length; i++) {
                    CircleOptions circleOptions = new CircleOptions();
                    circleOptions.center(getPosition());
                    // For scale 0.8 and mapRadius 500 this gives a 400 metre circle.
                    circleOptions.radius(mapRadius * scales[i]);
                    circleOptions.fillColor(fillColors[i]);
                    circleOptions.strokeColor(0);
                    circleOptions.zIndex(10);
                    Circle circle = map.addCircle(circleOptions);
                    circles.add(circle);
                }
                break;
            case Polygon:
                polygons = new ArrayList<>();
                // With no feeder rings the list stays empty, so the next call will try again.
                if (getFeederPoints() != null) {
                    for (RoutePoints routePoints : getFeederPoints()) {
                        PolygonOptions polygonOptions = new PolygonOptions().addAll(routePoints.getPoints());
                        polygonOptions.fillColor(fillColors[2]);
                        polygonOptions.strokeColor(0);
                        polygonOptions.zIndex(10);
                        Polygon polygon = map.addPolygon(polygonOptions);
                        polygons.add(polygon);
                    }
                }

                break;
            default:
                Logger.error(NetworkOutage.class.getSimpleName(), "Unhandled case: " + areaType);
                break;
        }
    }

    // The first result is stored in cameraUpdate and returned unchanged by later calls.
    @Override
    public CameraUpdate getFittedCamera(GoogleMap map) {
        if (cameraUpdate != null) {
            return cameraUpdate;
        }

        // If area is currently invisible, create the shape for processing bounds
        if (!isAreaVisible()) {
            // Shapes created here are added to the map as a side effect, since their points are
            // what the bounds are built from.
            createShapes(map);
        }
        
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        boolean fit = false;
        if (CollectionUtils.isNotEmpty(circles)) {
            // Points mapRadius metres due north, east, south and west, so the bounds enclose the
            // outer circle.
            boundsBuilder.include(SphericalUtil.computeOffset(getPosition(), mapRadius, 0));
            boundsBuilder.include(SphericalUtil.computeOffset(getPosition(), mapRadius, 90));
            boundsBuilder.include(SphericalUtil.computeOffset(getPosition(), mapRadius, 180));
            boundsBuilder.include(SphericalUtil.computeOffset(getPosition(), mapRadius, 270));
            fit = true;
        } else if (CollectionUtils.isNotEmpty(polygons)) {
            for (Polygon polygon : polygons) {
                for (LatLng latLng : polygon.getPoints()) {
                    boundsBuilder.include(latLng);
                    fit = true;
                }
            }
        }

        // If nothing meaningful implemented the bounds, just center on pin's location,
        if (!fit) {
            // LatLngBounds.Builder.build throws when nothing was included, so the pin position
            // guarantees at least one point.
            boundsBuilder.include(position);
        }

        int padding = App.getInstance().getResources().getDimensionPixelSize(R.dimen.map_fit_padding);
        cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding);
        return cameraUpdate;
    }
    //endregion

    private static final String KEY_POLYGON_POINTS = "points";

    private transient String typeLabel;
    private transient BitmapDescriptor selectedIcon;
    private transient BitmapDescriptor unselectedIcon;
    private transient ArrayList<Comment> timelines;
    private transient CameraUpdate cameraUpdate;

    //region Getter and Setter methods
    @Override
    public LatLng getPosition() {
        // Override for polygon outage case, get the first index long and lat for use as starting position for marker
        if (CollectionUtils.isNotEmpty(feeders)) {
            Map feeder = feeders.get(0);
            if (position == null && feeder.containsKey("longitude") && feeder.containsKey("latitude")) {
                double latitude = (double) feeder.get("latitude");
                double longitude = (double) feeder.get("longitude");
                position = new LatLng(latitude, longitude);
            }
        }

        return super.getPosition();
    }

    // Tests each feeder ring with PolyUtil, using the geodesic default of a fresh PolygonOptions,
    // then falls back to a straight distance check against mapRadius. With mapRadius 1000, a point
    // 1200 m from latitude/longitude is outside.
    @Override
    public boolean contains(LatLng latLng) {
        for (RoutePoints routePoints : getFeederPoints()) {
            boolean geodesic = new PolygonOptions().addAll(routePoints.getPoints()).isGeodesic();
            if (PolyUtil.containsLocation(latLng, routePoints.getPoints(), geodesic)) {
                return true;
            }
        }

        // Otherwise, check if it's within the normal circle
        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, latLng.latitude, latLng.longitude, results);
        return results[0] < mapRadius;
    }

    @Override
    public boolean isAreaVisible() {
        // Only the first circle is checked, since all circles are created and removed together.
        if (circles != null && !circles.isEmpty() && circles.get(0).isVisible()) {
            return true;
        }

        if (polygons != null && !polygons.isEmpty()) {
            for (Polygon polygon : polygons) {
                if (polygon.isVisible()) {
                    return true;
                }
            }
        }

        return false;
    }

    // Drops the marker and every shape; createMarker and createShapes can rebuild them later.
    @Override
    public void removeFromMap() {
        removeMarker();
        removeShapes();
    }

    // Green pins mark planned outages, orange unplanned; highlight picks the large size.
    public int getIconRes(boolean highlight) {
        if (isPlanned()) {
            return highlight
                    ? utilityAffected == OutageType.Gas ? R.drawable.btn_pin_gas_green_large : R.drawable.btn_pin_electricity_green_large
                    : utilityAffected == OutageType.Gas ? R.drawable.btn_pin_gas_green_small : R.drawable.btn_pin_electricity_green_small;
        } else {
            return highlight
                    ? utilityAffected == OutageType.Gas ? R.drawable.btn_pin_gas_orange_large : R.drawable.btn_pin_electricity_orange_large
                    : utilityAffected == OutageType.Gas ? R.drawable.btn_pin_gas_orange_small : R.drawable.btn_pin_electricity_orange_small;
        }
    }

    // Two caches: one for any large (selected) icon and one for any small icon, each filled on
    // first use.
    public BitmapDescriptor getIcon(boolean selected) {
        int iconRes = getIconRes(selected);
        switch (iconRes) {
            case R.drawable.btn_pin_electricity_green_large:
            case R.drawable.btn_pin_electricity_orange_large:
            case R.drawable.btn_pin_gas_green_large:
            case R.drawable.btn_pin_gas_orange_large:
                if (selectedIcon == null) {
                    selectedIcon = BitmapDescriptorFactory.fromResource(iconRes);
                }
                return selectedIcon;
            default:
                if (unselectedIcon == null) {
                    unselectedIcon = BitmapDescriptorFactory.fromResource(iconRes);
                }
                return unselectedIcon;

        }
    }

    // Computed once and cached; the utility name is passed as the format argument of the planned
    // or unplanned string.
    public String getTypeString(Resources resources) {
        if (StringUtils.isEmpty(typeLabel)) {
            String typeString = resources.getString(utilityAffected == OutageType.Electricity ? R.string.electricity : R.string.gas);
            typeLabel = resources.getString(isPlanned() ? R.string.main_planned_outage : R.string.main_unplanned_outage, typeString);
        }

        return typeLabel;
    }

    // Not cached; the drawable goes in the top slot, above the text.
    public void updateTextViewForHeader(Resources resources, TextView textView) {
        String typeString = resources.getString(utilityAffected == OutageType.Electricity ? R.string.electricity : R.string.gas);
        int resId = isPlanned() ? R.string.planned : R.string.unplanned;
        textView.setText(String.format("%s %s", resources.getString(resId), typeString));

        int drawableId = utilityAffected == OutageType.Electricity ? R.drawable.ic_electricity_unselected : R.drawable.ic_gas_unselected;
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
    }

    // Selected icons are green for planned and orange for unplanned; unselected icons are the same
    // for both.
    public void updateTextViewDrawable(TextView textView, boolean selected) {
        int drawable = utilityAffected == OutageType.Electricity
                ? selected
                ? isPlanned() ? R.drawable.ic_electricity_selected_green : R.drawable.ic_electricity_selected_orange
                : R.drawable.ic_electricity_unselected
                : selected
                ? isPlanned() ? R.drawable.ic_gas_selected_green : R.drawable.ic_gas_selected_orange
                : R.drawable.ic_gas_unselected;

        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        textView.setSelected(selected);
    }

    // Only the exact type "Planned current" counts as planned.
    public boolean isPlanned() {
        return !TextUtils.isEmpty(type) && type.equals("Planned current");
    }

    public boolean isResolved() {
        return status.equals(STATUS_RESTORED) || status.equals(STATUS_ARCHIVED);
    }

    // PeriodType.dayTime has no weeks or months, so days can exceed 6. For 1 day, 2 hours and 1
    // minute the result is "1 day, 2 hrs, 1 min"; minutes are always shown, so 0 gives "0 min". A
    // recorded date far enough in the future gives negative minutes and "0".
    public String getElapsedTime() {
        if (dateRecorded == null) {
            return "-";
        }

        Period diffPeriod = new Period(new DateTime(dateRecorded), new DateTime(DateTimeZone.UTC), PeriodType.dayTime());
        if (diffPeriod.getMinutes() < 0) {
            return "0";
        } else {
            StringBuilder sb = new StringBuilder();

            int days = diffPeriod.getDays();
            int hours = diffPeriod.getHours();
            int minutes = diffPeriod.getMinutes();
            if (days > 0) {
                sb.append(days).append(" ").append(days > 1 ? "days, " : "day, ");
            }
            if (hours > 0) {
                sb.append(hours).append(" ").append(hours > 1 ? "hrs, " : "hr, ");
            }
            sb.append(minutes).append(" ").append(minutes > 1 ? "mins" : "min");

            return sb.toString();
        }
    }

    /**
     * To strip off the leading street number prefix of the address.
     */
    public String getLocationAddress() {
        // "12 Main St" becomes "Main St", and "12A Main St" becomes "A Main St".
        return locationAddress.replaceAll("^\\d+", "").trim();
    }

    // Shows elapsed time as a share of the planned span, clamped to 0..100. Recorded 10:00,
    // estimate 14:00 and now 11:00 give 1h*100/4h = 25. Equal dates give -1, and an estimate
    // earlier than the record gives 100.
    public int getProgressPercentage() {
        if (dateRecorded == null || estimatedRestorationDate == null) {
            Logger.error(NetworkOutage.class.getSimpleName(), "dateRecorded=" + dateRecorded + ", estimatedRestorationDate=" + estimatedRestorationDate);
            return 0;
        }

        if (dateRecorded.getTime() > estimatedRestorationDate.getTime()) {
            return 100;
        }

        long diff = estimatedRestorationDate.getTime() - dateRecorded.getTime();
        if (diff == 0) {
            return -1;
        }

        long fromStart = new Date().getTime() - dateRecorded.getTime();
        return Math.min(100, Math.max(0, (int) ((fromStart * 100) / diff)));
    }

    // Each raw entry is turned back into a JSON tree and read as a Comment. An empty result is
    // rebuilt on every call.
    public List<Comment> getTimelines() {
        if (CollectionUtils.isEmpty(timelines)) {
            timelines = new ArrayList<>();

            Gson gson = new Gson();
            if (timelineRaw instanceof ArrayList) { // If it's an array list...
                for (Object timeline : (ArrayList) timelineRaw) {
                    timelines.add(gson.fromJson(gson.toJsonTree(timeline), Comment.class));
                }
            } else if (timelineRaw != null) { // If it's a single item...
                timelines.add(gson.fromJson(gson.toJsonTree(timelineRaw), Comment.class));
            }
        }
        return timelines;
    }

    // Only setTimelineUpdated changes this flag, and it only ever sets it to true.
    public boolean isTimelineUpdated() {
        return timelineUpdated;
    }

    private boolean timelineUpdated;

    public void setTimelineUpdated() {
        timelineUpdated = true;
    }

    // Expects feeders[0]["points"] to be a list of rings, each a list of numeric pairs handed to
    // RoutePoints. The list is rebuilt while empty.
    private List<RoutePoints> getFeederPoints() {
        if (CollectionUtils.isEmpty(feederPoints)) {
            feederPoints = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(feeders) && feeders.get(0).containsKey(KEY_POLYGON_POINTS)) {
                for (ArrayList<ArrayList<Double>> polyPoints : (ArrayList<ArrayList<ArrayList<Double>>>) feeders.get(0).get(KEY_POLYGON_POINTS)) {
                    feederPoints.add(new RoutePoints(polyPoints));
                }
            }

        }

        return feederPoints;
    }

    // Nulling the field keeps createMarker from removing the same marker twice.
    private void removeMarker() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    // The lists are cleared, not nulled, so createShapes sees them as empty and can redraw.
    private void removeShapes() {
        if (CollectionUtils.isNotEmpty(circles)) {
            for (Circle circle : circles) {
                circle.remove();
            }
            circles.clear();
        }

        if (CollectionUtils.isNotEmpty(polygons)) {
            for (Polygon polygon : polygons) {
                polygon.remove();
            }
            polygons.clear();
        }
    }
    //endregion

}
