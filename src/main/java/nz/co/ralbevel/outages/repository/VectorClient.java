/*
 * Client for the outage API that also serves as the app's outage cache. Live outages, all reported
 * outages and nearby reports are kept in synchronized sets, and fetch methods refresh them from
 * Retrofit calls on IO threads. A cache is returned instead when offline, or for the two bulk
 * fetches when caching is allowed and the last refresh was under 30 s ago. getAllOutages zips the
 * two bulk fetches into one merged set, and getOutagesByIds reads only the cache. getOutagesNear
 * memoises per-location results, which are cleared on each live refresh. Report checks and
 * bookmark calls go straight to the API.
 */
package nz.co.ralbevel.outages.repository;

import com.welveza.android.compound.NetworkUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.model.Bookmark;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.Favourite;
import nz.co.ralbevel.outages.model.Outage;
import nz.co.ralbevel.outages.model.NetworkOutage;
import nz.co.ralbevel.outages.model.OutageReport;
import nz.co.ralbevel.outages.model.OutageType;
import nz.co.ralbevel.outages.model.VectorResponse;
import nz.co.ralbevel.outages.model.SelectableOption;
import nz.co.ralbevel.outages.service.VectorException;
import nz.co.ralbevel.outages.service.VectorService;
import nz.co.ralbevel.outages.util.InstallationId;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import retrofit2.converter.gson.GsonConverterFactory;

public final class VectorClient extends BaseService<VectorService> {

    // Cache
    final Set<NetworkOutage> outages = Collections.synchronizedSet(new HashSet<>());
    /**
     * All reported outages: getReportedOutages replaces the whole set, and recordReportedOutage
     * adds to it.
     */
    private final Set<OutageReport> reportedOutages = Collections.synchronizedSet(new HashSet<>());
    /**
     * The last nearby-report result, written by NearbyOutagesFunction and returned as a copy when
     * offline.
     */
    final Set<OutageReport> nearbyReportedOutages = Collections.synchronizedSet(new HashSet<>());
    /**
     * Memo for getOutagesNear keyed by the exact LatLng. It is guarded by the outages lock and
     * emptied on each live refresh in fetchOutages.
     */
    private final HashMap<LatLng, ArrayList<NetworkOutage>> outagesByLocation;
    /**
     * Epoch-millisecond times of the last successful fetch, compared against a 30000 ms (30 s)
     * window. Both start at 0, so the first cached call still fetches.
     */
    private long lastOutagesFetchTime;
    private long lastReportedFetchTime;

    public VectorClient() {
        super(
                System.getProperty("vector.baseUrl", "https://api.om.ralbevel.co.nz/4/"),
                App.getInstance().createHttpClientBuilder()
                        .addInterceptor(VectorInterceptor.instance)
                        .build(),
                VectorService.class,
                GsonConverterFactory.create(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create())
        );

        this.outagesByLocation = new HashMap();
    }

    /**
     * Returns the live set itself, not a copy, from the cache. E.g. with useCache and a fetch 12 s
     * ago the cache is returned, while at 31 s a new fetch runs. Offline, the cache is returned
     * whatever useCache says.
     */
    private synchronized Single<Set<NetworkOutage>> fetchOutages(boolean useCache) {
        if ((useCache && System.currentTimeMillis() - this.lastOutagesFetchTime < 30000L) || !NetworkUtils.isConnected(App.getInstance())) {
            return Single.just(outages);
        }

        return service.getOutages()
                .subscribeOn(scheduler)
                .map(response -> {
                    // Only fail when the response is unsuccessful and still carries data
                    if (!response.success && response.data != null) throw new VectorException(ErrorType.ServerIssue);

                    // The time is stamped before the swap. The memo is cleared under the same lock
                    // as the set, so getOutagesNear cannot serve lists built from the old set once
                    // this refresh is done.
                    lastOutagesFetchTime = System.currentTimeMillis();
                    synchronized(outages) {
                        outages.clear();
                        // A response with null data empties the cache rather than failing.
                        if (response.data != null) outages.addAll(response.data);
                        outagesByLocation.clear();
                    }

                    return outages;
                });
    }

    /**
     * Reads only the cached set; the lookup runs when subscribed, on the subscribing thread.
     */
    public final synchronized Single<List<NetworkOutage>> getOutagesByIds(List<String> ids) {
        return Single.create(new OutagesByIdsSubscribe(this, ids));
    }

    /**
     * With useCache, or when offline, OutageByIdSubscribe searches the cached set. Otherwise the
     * detail endpoint is called and its result is stored in the cache.
     */
    public final synchronized Single<NetworkOutage> getOutage(String id, boolean useCache) {
        if (useCache || !NetworkUtils.isConnected(App.getInstance())) return Single.create(new OutageByIdSubscribe(this, id));

        return service.getOutageDetail(id)
                .subscribeOn(scheduler)
                .map(response -> {
                    if (!response.success) throw new VectorException(ErrorType.ServerIssue);

                    synchronized(outages) {

                        NetworkOutage responseOutage = response.data;
                        // Adding the fetched outage first makes it win over an equal cached one.
                        // HashSet.add keeps an existing equal element, so the following addAll
                        // skips the stale copy.
                        Set<NetworkOutage> existingOutages = new HashSet<>(outages);

                        // Update with the full detail version
                        outages.clear();
                        outages.add(responseOutage);
                        outages.addAll(existingOutages);

                        return responseOutage;
                    }
                });
    }

    /**
     * Results are keyed by exact LatLng, so a point differing in any digit is computed afresh. The
     * memoised list itself is returned, so callers share it with later calls for the same point.
     */
    public final ArrayList<NetworkOutage> getOutagesNear(LatLng location) {
        ArrayList<NetworkOutage> outagesNear = null;

        // The set's lock guards both the set and the per-location results built from it.
        synchronized (outages) {
            if (outagesByLocation.containsKey(location)) {
                outagesNear = outagesByLocation.get(location);
            } else if (outages == null) {
                outagesNear = new ArrayList<>();
            } else {
                outagesNear = new ArrayList();
                for (NetworkOutage outage : outages) {
                    if (outage.contains(location)) {
                        outagesNear.add(outage);
                    }
                }

                outagesByLocation.put(location, outagesNear);
            }
        }

        return outagesNear;
    }

    /**
     * Adds a successful report response's data to the reported-outage cache and passes the
     * response on. An unsuccessful response throws a ServerIssue VectorException.
     */
    public final VectorResponse recordReportedOutage(VectorResponse response) {
        if (response.success) {
            synchronized(reportedOutages) {
                ((Set) reportedOutages).add(response.data);
            }
            return response;
        } else {
            throw new VectorException(ErrorType.ServerIssue);
        }
    }

    /**
     * A forced set is fetched again; the other may reuse a result under 30 s old.
     */
    public final synchronized Single<Set<Outage>> getAllOutages(boolean forceRefreshLiveFaults, boolean forceRefreshReportedFaults) {
        // The force flags are inverted into useCache. E.g. (true, false) refetches live outages
        // but may reuse reported ones fetched under 30 s ago.
        return Single.zip(fetchOutages(!forceRefreshLiveFaults), getReportedOutages(!forceRefreshReportedFaults), SetMergeFunction.instance);
    }

    /**
     * Works like fetchOutages, but results are delivered on the Android main thread, and the
     * cached branch returns the set itself.
     */
    public final synchronized Single<Set<OutageReport>> getReportedOutages(boolean useCache) {
        if ((useCache && System.currentTimeMillis() - this.lastReportedFetchTime < 30000L) || !NetworkUtils.isConnected(App.getInstance())) {
            return Single.just(reportedOutages);
        }

        return service.getReportedOutages()
                .map(response -> {
                    // A failed answer leaves the cache and its time as they were.
                    if (!response.success) throw new VectorException(ErrorType.ServerIssue);
                    lastReportedFetchTime = System.currentTimeMillis();
                    synchronized (reportedOutages) {
                        reportedOutages.clear();
                        reportedOutages.addAll(response.data);
                    }
                    return reportedOutages;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Zips the server duplicate check with the nearby-report fetch through DuplicateCheckCombiner,
     * so a failure in either fails the result. The flag is delivered on the main thread.
     */
    public final Single<Boolean> isReportable(OutageType outageType, LatLng location) {
        return Single.zip(checkDuplicated(outageType, location), getNearbyReportedOutages(location), DuplicateCheckCombiner.instance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the response's hasReportedOutage flag on the main thread, or a ServerIssue error when
     * the response is unsuccessful.
     */
    public final Single<Boolean> checkDuplicated(OutageType type, LatLng location) {
        return this.service.checkDuplicated(type, location.latitude, location.longitude)
                .subscribeOn(this.scheduler)
                .map(HasReportedOutageFunction.instance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Offline, the last nearby result is returned as a copy; online, the fetch replaces that cache
     * before returning.
     */
    public final Single<List<OutageReport>> getNearbyReportedOutages(LatLng location) {
        if(!NetworkUtils.isConnected(App.getInstance())) {
            return Single.just(new ArrayList<>(nearbyReportedOutages));
        }

        return service.getNearbyReportedOutages(location.latitude, location.longitude, 104)
                .map(new NearbyOutagesFunction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the bookmark under this installation's id, with the favourite's short name and its
     * coordinates as decimal strings; e.g. latitude -36.85 becomes "-36.85".
     */
    public final Single<Bookmark> addBookmark(Favourite favourite) {
        String uid = InstallationId.getInstallationId(App.getInstance());
        LatLng latLng = favourite.getLatLng();
        return service.addBookmark(uid, new Bookmark(favourite.getShortDisplayName(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude)))
                .subscribeOn(scheduler)
                .map(BookmarkFunction.instance);
    }

    /**
     * Deletes by the favourite's id under the same installation id that addBookmark uses.
     */
    public final Single<VectorResponse> deleteBookmark(Favourite favourite) {
        String uid = InstallationId.getInstallationId(App.getInstance());
        return service.deleteBookmark(uid, favourite.getId())
                .subscribeOn(scheduler)
                .map(SuccessChecker.INSTANCE);
    }

    public final Single<SelectableOption> getStormMode() {
        return service.getStormMode()
                .subscribeOn(scheduler)
                .map(StormModeExtractor.INSTANCE);
    }

}
