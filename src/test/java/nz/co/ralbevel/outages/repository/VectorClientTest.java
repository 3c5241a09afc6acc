/*
 * Drives VectorClient and the maps client end to end against the test servers. The tests list
 * outages and open reports, post a report and find it nearby, and reverse geocode a location. The
 * await helper, which OutageCacheTest also uses, turns each Single into its emitted value and
 * fails the test on any error.
 */
package nz.co.ralbevel.outages.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.model.Outage;
import nz.co.ralbevel.outages.model.NetworkOutage;
import nz.co.ralbevel.outages.model.OutageReport;
import nz.co.ralbevel.outages.model.OutageRequest;
import nz.co.ralbevel.outages.model.OutageType;
import nz.co.ralbevel.outages.model.PlaceDetail;
import nz.co.ralbevel.outages.model.VectorResponse;

@RunWith(RobolectricTestRunner.class)
public class VectorClientTest {

    @BeforeClass
    public static void servers() {
        TestSupport.startServers();
    }

    /**
     * Subscribes, then polls until the Single emits or fails. Asserting no errors before reading
     * values makes a failure surface as that error rather than as an index error on an empty list.
     */
    static <T> T await(Single<T> single) {
        TestObserver<T> observer = single.test();
        TestSupport.waitUntil(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    @Test
    public void fetchesOutagesAndOpenReports() {
        Set<Outage> all = await(App.getInstance().getApiClient().getAllOutages(false, false));
        assertTrue(all.stream().anyMatch(o -> o instanceof NetworkOutage && "INC-1001".equals(((NetworkOutage) o).incidentId)));
        // Open reports come back in the same set as network outages, so at least one OutageReport
        // must appear beside INC-1001.
        assertTrue(all.stream().anyMatch(o -> o instanceof OutageReport));
    }

    @Test
    public void reportedOutageIsFoundNearby() {
        VectorClient client = App.getInstance().getApiClient();
        // The same point is used for the report and for the nearby query, so the query centre
        // matches the report exactly.
        LatLng penrose = new LatLng(-36.9105, 174.8143);
        OutageReport report = new OutageReport("device", OutageType.Electricity.toString());
        report.setAddress("21 Station Road, Penrose");
        report.setDate("");
        report.setLatitude(penrose.latitude);
        report.setLongitude(penrose.longitude);
        // The report is posted through the raw service with recordReportedOutage mapped over the
        // response, and the VectorResponse it yields must report success.
        VectorResponse response = await(client.service.reportOutage(new OutageRequest("device", report))
                .map(client::recordReportedOutage));
        assertTrue(response.success);

        List<OutageReport> nearby = await(client.getNearbyReportedOutages(penrose));
        // Exactly one report is expected near this point: the one just posted, with its address
        // kept.
        assertEquals(1, nearby.size());
        assertEquals("21 Station Road, Penrose", nearby.get(0).getAddress());
        // The same place can no longer be reported.
        assertEquals(Boolean.FALSE, await(client.isReportable(OutageType.Electricity, penrose)));
    }

    @Test
    public void reverseGeocodesToTheNearestAddress() {
        android.location.Location location = new android.location.Location("test");
        location.setLatitude(-36.8567);
        location.setLongitude(174.7462);
        // The point lies in Ponsonby, and the place id expected is the one the maps test server
        // answers for it.
        PlaceDetail place = await(App.getInstance().getMapsClient().fetchAddress(location));
        assertEquals("NZ-AKL-PONSONBY-12", place.placeId);
    }
}
