/*
 * Exercises VectorClient's outage cache against the test servers started once for the class and
 * shared by every test. Tests change what the outage server serves, either through its list read
 * by reflection or through its failing switch, and restore it in a finally block so later tests
 * see the usual data. Which result comes back depends on the two flags given to getAllOutages and
 * on whether the device is online, as the first test walks through step by step.
 */
package nz.co.ralbevel.outages.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import io.reactivex.observers.TestObserver;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.TestSupport;
import nz.co.ralbevel.outages.model.Outage;
import nz.co.ralbevel.outages.model.NetworkOutage;
import nz.co.ralbevel.outages.model.OutageReport;
import nz.co.ralbevel.outages.service.VectorException;

/**
 * The outage cache the map and the details read: 30 s unless a refresh is forced, the last
 * result while offline, and an error for an id it does not hold.
 */
@RunWith(RobolectricTestRunner.class)
public class OutageCacheTest {

    @BeforeClass
    public static void servers() {
        // Starts the servers the app's clients fetch from, before any test in this class runs.
        TestSupport.startServers();
    }

    /**
     * True when the set holds a network outage with this incident id. Reports and other Outage
     * kinds fail the instanceof check and are skipped.
     */
    private static boolean hasOutage(Set<Outage> outages, String id) {
        return outages.stream().anyMatch(o -> o instanceof NetworkOutage && id.equals(((NetworkOutage) o).incidentId));
    }

    @Test
    public void aRefreshWithin30sIsForcedOrServedFromTheCache() {
        VectorClient client = App.getInstance().getApiClient();
        assertTrue(hasOutage(VectorClientTest.await(client.getAllOutages(false, false)), "INC-1003"));
        // The served list is reached by reflection so the test can change it. The element at index
        // 2 is INC-1003, as the assertions below show.
        List<JsonObject> served = ReflectionHelpers.getField(TestSupport.outageServer, "outages");
        JsonObject penrose = served.remove(2);
        try {
            // INC-1003 is already gone from the server, yet this unforced call within 30 s still
            // returns it, so the answer came from the cache.
            assertTrue(hasOutage(VectorClientTest.await(client.getAllOutages(false, false)), "INC-1003"));
            TestSupport.setOnline(false);
            // While offline, the last cached result, which still holds INC-1003, is returned.
            assertTrue(hasOutage(VectorClientTest.await(client.getAllOutages(true, true)), "INC-1003"));
            TestSupport.setOnline(true);
            // Back online with these flags the server is asked again, and the removed outage is no
            // longer in the result.
            assertFalse(hasOutage(VectorClientTest.await(client.getAllOutages(true, false)), "INC-1003"));
        } finally {
            // Puts the outage back at the same index, because other tests using the shared servers
            // expect INC-1003.
            served.add(2, penrose);
        }
    }

    @Test
    public void aFailedReportsFetchKeepsTheCachedReports() {
        VectorClient client = App.getInstance().getApiClient();
        // Fills the reports cache and records its size before the failure.
        int cached = VectorClientTest.await(client.getReportedOutages(false)).size();
        TestSupport.outageServer.setFailing(true);
        try {
            TestObserver<Set<OutageReport>> failed = client.getReportedOutages(false).test();
            // Waits for either outcome so the error assertion runs on a finished stream, not a
            // pending one.
            TestSupport.waitUntil(() -> failed.errorCount() > 0 || failed.valueCount() > 0);
            failed.assertError(VectorException.class);
        } finally {
            TestSupport.outageServer.setFailing(false);
        }
        // The same count after the failed fetch shows the error did not empty the cached reports.
        assertEquals(cached, VectorClientTest.await(client.getReportedOutages(true)).size());
    }

    @Test
    public void anOutageIsLookedUpInTheCacheOrFails() {
        VectorClient client = App.getInstance().getApiClient();
        // Fills the cache first, since getOutage looks ids up there.
        VectorClientTest.await(client.getAllOutages(true, true));
        assertEquals("INC-1002", VectorClientTest.await(client.getOutage("INC-1002", true)).incidentId);
        TestObserver<NetworkOutage> missing = client.getOutage("INC-404", true).test();
        // An id the cache does not hold ends the stream with NoSuchElementException.
        missing.assertError(NoSuchElementException.class);
    }
}
