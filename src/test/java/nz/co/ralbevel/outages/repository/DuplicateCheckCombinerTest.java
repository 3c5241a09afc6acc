/*
 * Checks the function that folds the server's answer, whether a report already exists, together
 * with the list of nearby reports into the isReportable answer.
 */
package nz.co.ralbevel.outages.repository;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nz.co.ralbevel.outages.model.OutageReport;
import nz.co.ralbevel.outages.model.OutageType;

/**
 * The answer of isReportable: true when the place may be reported.
 */
@RunWith(RobolectricTestRunner.class)
public class DuplicateCheckCombinerTest {

    @Test
    public void aPlaceMayBeReportedOnlyWhenTheServerKnowsNoReportAndNoneIsNearby() throws Exception {
        // The combiner takes no utility, so any nearby report is enough to block the place; this
        // one happens to be for hot water.
        OutageReport hotWaterNearby = new OutageReport("device", OutageType.HotWater.toString());
        // The first argument true means the server already knows a report. Only false together
        // with an empty list yields true.
        assertTrue(DuplicateCheckCombiner.instance.apply(false, Collections.emptyList()));
        assertFalse(DuplicateCheckCombiner.instance.apply(true, Collections.emptyList()));
        // A report nearby counts whatever its utility.
        assertFalse(DuplicateCheckCombiner.instance.apply(false, Collections.singletonList(hotWaterNearby)));
    }
}
