/*
 * Outage kinds whose toString gives text: HotWater prints "Hot water", while the others print
 * their own names.
 */
package nz.co.ralbevel.outages.model;

/**
 * Enum to represent possible outage types.
 */
public enum OutageType {
    Electricity("Electricity"),
    Gas("Gas"),
    HotWater("Hot water"),
    WaterCausedByElectricity("WaterCausedByElectricity");

    private final String value;

    OutageType(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return value;
    }
}
