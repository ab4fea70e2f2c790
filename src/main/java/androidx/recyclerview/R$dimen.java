/*
 * Holds three int resource identifiers for the fast-scroll dimension values.
 */
package androidx.recyclerview;

public final class R$dimen {
  public static final int fastscroll_default_thickness = 2131100453;
  
  public static final int fastscroll_margin = 2131100454;
  
  public static final int fastscroll_minimum_range = 2131100455;
}
