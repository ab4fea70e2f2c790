/*
 * Report filter levels, each giving a fixed lowercase key through id(): "district" or
 * "subdivision".
 */
package in.gov.braleto.sma.enums;

public enum AttendanceReportFilter {
    DISTRICT {
        @Override
        public String id() {
            return "district";
        }
    },

    SUBDIVISION {
        @Override
        public String id() {
            return "subdivision";
        }
    };

    public abstract String id();
}
