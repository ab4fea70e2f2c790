/*
 * Holds one int resource identifier for the recyclerViewStyle attribute.
 */
package androidx.recyclerview;

public final class R$attr {
  public static final int recyclerViewStyle = 2130903764;
}
