package nz.co.ralbevel.outages.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The rule for saving a place or reporting at it: its first postcode lies on the network, 600 to
 * 2900.
 */
public class PlaceDetailTest {

    private static boolean valid(AddressComponent... components) {
        return new PlaceDetail("p", Arrays.asList(components), "a", null).hasValidPostcode();
    }

    private static AddressComponent postcode(String code) {
        return new AddressComponent(code, code, Collections.singletonList("postal_code"));
    }

    @Test
    public void onlyPostcodesFrom600To2900AreOnTheNetwork() {
        assertEquals(true, valid(postcode("0600")));
        assertEquals(true, valid(postcode("2900")));
        assertEquals(false, valid(postcode("0599")));
        assertEquals(false, valid(postcode("2901")));
        assertEquals(false, valid(new AddressComponent("5", "5", Collections.singletonList("street_number"))));
        assertEquals(false, valid());
        // The first postcode decides.
        assertEquals(false, valid(postcode("6011"), postcode("1010")));
    }
}
