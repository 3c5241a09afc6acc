/*
 * Folds the duplicate check and the nearby reported outages into one reportable flag, which is
 * true only when no duplicate was found and the nearby list is empty. E.g. (false, []) gives true,
 * while (false, [one report]) gives false.
 */
package nz.co.ralbevel.outages.repository;

import io.reactivex.functions.BiFunction;
import java.util.List;

import nz.co.ralbevel.outages.model.OutageReport;

final class DuplicateCheckCombiner implements BiFunction<Boolean, List<OutageReport>, Boolean> {
    static final BiFunction<Boolean, List<OutageReport>, Boolean> instance = new DuplicateCheckCombiner();

    @Override
    public final Boolean apply(Boolean duplicateCheck, List<OutageReport> nearbyReports) {
        return !duplicateCheck && nearbyReports.isEmpty();
    }

    private DuplicateCheckCombiner() {
    }
}
