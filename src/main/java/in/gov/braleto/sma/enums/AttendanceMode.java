/*
 * Two modes, approval or view, that attendance code can branch on.
 */
package in.gov.braleto.sma.enums;

public enum AttendanceMode {
    APPROVAL,
    VIEW
}
