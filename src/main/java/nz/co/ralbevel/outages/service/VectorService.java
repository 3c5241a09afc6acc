/*
 * Retrofit interface for the outage backend, covering device registration and push token, outage
 * lists and details, reported outages and duplicate checks, subscriptions, storm mode, update
 * checks and bookmarks. Most calls return a VectorResponse wrapper, typed where a body is parsed
 * and raw where only the status matters. Device-scoped calls put the device ID in the {uid} path
 * segment.
 */
package nz.co.ralbevel.outages.service;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import nz.co.ralbevel.outages.model.Bookmark;
import nz.co.ralbevel.outages.model.DeviceIdentity;
import nz.co.ralbevel.outages.model.DeviceRegistration;
import nz.co.ralbevel.outages.model.OutageReport;
import nz.co.ralbevel.outages.model.OutageRequest;
import nz.co.ralbevel.outages.model.OutageStatus;
import nz.co.ralbevel.outages.model.OutageType;
import nz.co.ralbevel.outages.model.NetworkOutage;
import nz.co.ralbevel.outages.model.VectorResponse;
import nz.co.ralbevel.outages.model.SelectableOption;
import nz.co.ralbevel.outages.model.UpdateInfo;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints. Each call is issued only when the returned Single or Observable is subscribed.
 */
public interface VectorService {
    @POST("device")
    Single<VectorResponse<DeviceIdentity>> registerDevice(@Body DeviceRegistration registrationData);

    @PUT("device/{uid}")
    Single<VectorResponse> updatePushToken(@Path("uid") String deviceId, @Query("push_token") String pushToken);

    /**
     * Checks whether an outage of this utility is already reported at the point; Retrofit's
     * default string conversion turns the OutageType into its toString() value for the query.
     */
    @GET("outage/reported/check-duplicate")
    Single<VectorResponse<OutageStatus>> checkDuplicated(@Query("utility_affected") OutageType utilityAffected,
                                               @Query("latitude") double lat,
                                               @Query("longitude") double lng);

    /**
     * Fetches up to 100 outages in one request with their feeders embedded; no page parameter is
     * sent.
     */
    @GET("outage?embed=feeders&per_page=100")
    Single<VectorResponse<List<NetworkOutage>>> getOutages();

    @GET("outage/{incidentId}?embed=activity&per_page=100")
    Single<VectorResponse<NetworkOutage>> getOutageDetail(@Path("incidentId") String incidentId);

    /**
     * Only open reports are requested, first page, up to 450 entries.
     */
    @GET("outage/reported?status=Open&page=1&per_page=450")
    Single<VectorResponse<List<OutageReport>>> getReportedOutages();

    /**
     * Unlike getReportedOutages, this filters by position on the server, with the radius passed
     * through unchanged.
     */
    @GET("outage/reported/nearby")
    Single<VectorResponse<List<OutageReport>>> getNearbyReportedOutages(@Query("latitude") double lat,
                                                              @Query("longitude") double lng,
                                                              @Query("radius") int radius);

    @GET("device/updates?device_type=Android")
    Single<VectorResponse<UpdateInfo>> checkForUpdates(@Query("current_version") String currentVersion);

    @POST("outage/reported")
    Single<VectorResponse<OutageReport>> reportOutage(@Body OutageRequest request);

    /**
     * Subscribe and unsubscribe share one URL and differ only in HTTP method, POST to add and
     * DELETE to remove.
     */
    @POST("device/{uid}/outage/{incident_id}/subscription")
    Single<VectorResponse> subscribeOutage(@Path("uid") String deviceId, @Path("incident_id") String incidentId);

    @DELETE("device/{uid}/outage/{incident_id}/subscription")
    Single<VectorResponse> unsubscribeOutage(@Path("uid") String deviceId, @Path("incident_id") String incidentId);

    @GET("storm-mode")
    Single<VectorResponse<SelectableOption>> getStormMode();

    @POST("device/{uid}/bookmark")
    Single<VectorResponse<Bookmark>> addBookmark(@Path("uid") String deviceId, @Body Bookmark bookmark);

    /**
     * The name is a path segment that Retrofit URL-encodes, so spaces are escaped. Unlike the
     * other bookmark calls, this one returns an Observable rather than a Single.
     */
    @PATCH("device/{uid}/bookmark/rename/{name}") // UpdateBookmarkName
    Observable<VectorResponse<Bookmark>> renameBookmark(@Path("uid") String deviceId, @Path("name") String name, @Body Bookmark bookmark);

    @PUT("device/{uid}/bookmark/{id}") // UpdateBookmarkSetting
    Single<VectorResponse> updateBookmark(@Path("uid") String deviceId, @Path("id") String bookmarkId, @Body Bookmark bookmark);

    @DELETE("device/{uid}/bookmark/{id}")
    Single<VectorResponse> deleteBookmark(@Path("uid") String deviceId, @Path("id") String bookmarkId);
}
