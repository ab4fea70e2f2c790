/*
 * A class with no fields or methods; it adds nothing at runtime.
 */
package in.gov.braleto.sma.fcm;

public class NotificationHelper {
}
