/*
 * Three account modes (add, edit or reports) that code compares by constant.
 */
package in.gov.braleto.sma.enums;

public enum CAAccountMode {
    ADD,
    EDIT,
    REPORTS
}
