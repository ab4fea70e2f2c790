/*
 * Plain data holder pairing an agency's numeric id with its display name.
 */
package in.gov.braleto.sma.activity.ca.trichocard.model;

public class AgencyModel {
    public int agency_id;
    public String name;


    public int getAgency_id() {
        return agency_id;
    }


    public String getName() {
        return name;
    }
}
