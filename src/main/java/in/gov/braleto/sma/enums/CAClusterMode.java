/*
 * Three cluster modes (manage, assign or remove) that code compares by constant.
 */
package in.gov.braleto.sma.enums;

public enum CAClusterMode {
    MANAGE,
    ASSIGN,
    REMOVE
}
