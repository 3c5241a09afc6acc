/*
 * Maps a place autocomplete response to its prediction list, giving a new empty list when the
 * status is ZERO_RESULTS. Any other status returns response.predictions unchanged.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralbevel.outages.model.PlacePredictions;
import nz.co.ralbevel.outages.model.Prediction;

public final class PredictionsFunction implements Function<PlacePredictions, List<Prediction>> {
    public static final Function<PlacePredictions, List<Prediction>> instance = new PredictionsFunction();

    @Override
    public final List<Prediction> apply(PlacePredictions response) {
        if (response.status.equals("ZERO_RESULTS")) return new ArrayList<>();
        return response.predictions;
    }

    private PredictionsFunction() {
    }
}
