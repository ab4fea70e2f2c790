/*
 * Declares an empty final class in this package, with no fields or methods.
 */
package in.gov.braleto.sma.activity.ca.crt;

public final class CRTFullImageActivity$$ExternalSyntheticApiModelOutline0 {
}
