package in.gov.braleto.sma.enums;

/**
 * The numeric role id of each role, compared with the logged-in user's role id (kROLE_ID).
 * TC, NRM coordinator, PA-PA, PSP, PS-HRD, PS-AB, PAA and PD-ATMA use the ids TCWorkActivity maps
 * to role short names (81, 85, 83, 18, 16, 17, 82, 84); PMU is matched by level text through
 * SSORole, not here.
 */
public enum AppRole {

    CA {
        @Override
        public int id() {
            return 21;
        }
    },
    SP {
        @Override
        public int id() {
            return 4;
        }
    },
    SDAO {
        @Override
        public int id() {
            return 19;
        }
    },
    DSAO {
        @Override
        public int id() {
            return 6;
        }
    },
    PD_ATMA {
        @Override
        public int id() {
            return 84;
        }
    },
    KVK {
        @Override
        public int id() {
            return 10;
        }
    },
    AO_SDAO {
        @Override
        public int id() {
            return 20;
        }
    },
    Tech_Cordinator {
        @Override
        public int id() {
            return 81;
        }
    },
    NRM_Cordinator {
        @Override
        public int id() {
            return 85;
        }
    },
    PSP {
        @Override
        public int id() {
            return 18;
        }
    },
    PS_HRD {
        @Override
        public int id() {
            return 16;
        }
    },
    PS_AB {
        @Override
        public int id() {
            return 17;
        }
    },
    PA_PA {
        @Override
        public int id() {
            return 83;
        }
    },
    PAA {
        @Override
        public int id() {
            return 82;
        }
    };

    public abstract int id();
}
