package nz.co.ralbevel.outages.repository;

import java.util.List;

import nz.co.ralbevel.outages.model.OutageReport;

final class DuplicateCheckCombiner implements io.a.d.c<Boolean, List<OutageReport>, Boolean> {
    static final io.a.d.c<Boolean, List<OutageReport>, Boolean> instance = new DuplicateCheckCombiner();

    @Override
    public final Boolean a(Boolean duplicateCheck, List<OutageReport> nearbyReports) {
        // True only when the server check is false and no nearby reports exist; either finding
        // gives false.
        return !duplicateCheck && nearbyReports.isEmpty();
    }

    private DuplicateCheckCombiner() {
    }
}
