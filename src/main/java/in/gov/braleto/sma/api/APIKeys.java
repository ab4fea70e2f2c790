/*
 * SSO_DEV and SSO_PROD each override the abstract key() to return a fixed string.
 */
package in.gov.braleto.sma.api;

public enum APIKeys {

    SSO_DEV{
        @Override
        public String key() {
            return "YOUR_SSO_API_KEY";
        }
    },

    SSO_PROD{
        @Override
        public String key() {
            return "YOUR_SSO_API_KEY";
        }
    };

    public abstract String key();
}
