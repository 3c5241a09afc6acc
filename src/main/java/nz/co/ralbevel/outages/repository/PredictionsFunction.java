package nz.co.ralbevel.outages.repository;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralbevel.outages.model.PlacePredictions;

public final class PredictionsFunction implements io.a.d.g<PlacePredictions, List<?>> {
    public static final io.a.d.g<PlacePredictions, List<?>> instance = new PredictionsFunction();

    @Override
    public final List<?> a(PlacePredictions response) {
        // ZERO_RESULTS maps to an empty list. Any other status returns the predictions unchanged.
        if (response.status.equals("ZERO_RESULTS")) return new ArrayList<>();
        return response.predictions;
    }

    private PredictionsFunction() {
    }
}
