package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.Function;
import java.util.ArrayList;
import java.util.List;

import nz.co.ralbevel.outages.model.PlacePredictions;

public final class PredictionsFunction implements Function<PlacePredictions, List<?>> {
    public static final Function<PlacePredictions, List<?>> instance = new PredictionsFunction();

    @Override
    public final List<?> apply(PlacePredictions response) {
        // ZERO_RESULTS maps to an empty list. Any other status returns the predictions unchanged.
        if (response.status.equals("ZERO_RESULTS")) return new ArrayList<>();
        return response.predictions;
    }

    private PredictionsFunction() {
    }
}
