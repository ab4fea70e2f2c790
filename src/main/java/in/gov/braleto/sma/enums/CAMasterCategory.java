/*
 * Categories whose id() gives a fixed integer from 1 to 6 in declaration order, so GRAM_PANCHAYAT
 * is 1 and VCRMC is 6.
 */
package in.gov.braleto.sma.enums;

public enum CAMasterCategory {
    GRAM_PANCHAYAT {
        @Override
        public int id() {
            return 1;
        }
    },
    AG_SUPERVISOR {
        @Override
        public int id() {
            return 2;
        }
    },
    AG_ASST {
        @Override
        public int id() {
            return 3;
        }
    },
    INDIVIDUAL {
        @Override
        public int id() {
            return 4;
        }
    },
    SELF_HELP_GROUP {
        @Override
        public int id() {
            return 5;
        }
    },
    VCRMC {
        @Override
        public int id() {
            return 6;
        }
    };

    /**
     * Each constant overrides this with a hand-set number, so reordering the constants leaves the
     * ids unchanged, unlike ordinal().
     */
    public abstract int id();
}
