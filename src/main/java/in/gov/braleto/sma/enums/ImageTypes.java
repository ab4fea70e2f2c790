/*
 * Image categories, each giving a lowercase string key through id().
 */
package in.gov.braleto.sma.enums;

public enum ImageTypes {

    ATTENDANCE {
        @Override
        public String id() {
            return "attendance";
        }
    }, OBSERVATION {
        @Override
        public String id() {
            return "observation";
        }
    }, TECHNOLOGY {
        @Override
        public String id() {
            return "techdemo";
        }
    },BOARD {
        @Override
        public String id() {
            return "boards";
        }
    },SOIL_TEST_REPORT {
        @Override
        public String id() {
            return "soil";
        }
    };


    /**
     * Keys don't follow the constant names: TECHNOLOGY gives "techdemo", BOARD gives "boards" and
     * SOIL_TEST_REPORT gives "soil".
     */
    public abstract String id();


}
