/*
 * A single role whose role() returns the fixed mixed-case string "Pmu".
 */
package in.gov.braleto.sma.enums;

public enum SSORole {
    PMU {
        @Override
        public String role() {
            return "Pmu";
        }
    };

    public abstract String role();
}
