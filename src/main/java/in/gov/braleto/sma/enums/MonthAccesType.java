/*
 * Two month access kinds, SDAO or CA, compared by constant.
 */
package in.gov.braleto.sma.enums;

public enum MonthAccesType {
    SDAO,
    CA
}
