/*
 * Two leave states, approved or view, that code compares by constant.
 */
package in.gov.braleto.sma.enums;

public enum LeaveType {
    APPROVED,
    VIEW
}
