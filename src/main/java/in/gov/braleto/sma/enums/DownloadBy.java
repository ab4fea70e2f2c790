/*
 * Download scopes whose id() gives a fixed integer: SUBDIVISION is 1, DISTRICT 2 and ALL 3.
 */
package in.gov.braleto.sma.enums;

public enum DownloadBy {
    SUBDIVISION {
        @Override
        public int id() {
            return 1;
        }
    },

    DISTRICT {
        @Override
        public int id() {
            return 2;
        }
    },
    ALL {
        @Override
        public int id() {
            return 3;
        }
    };

    public abstract int id();
}
