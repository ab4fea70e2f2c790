/*
 * Holds int arrays of attribute resource ids and one index constant into the DrawerLayout array.
 * All arrays except ColorStateListItem are assigned in the static block when the class loads, and
 * none is reassigned after that.
 */
package androidx.drawerlayout;

public final class R$styleable {
  public static final int[] ColorStateListItem = new int[] { 16843173, 16843551, 16844359, 2130903085, 2130903511 };
  
  public static final int[] DrawerLayout;
  
  /**
   * Index into DrawerLayout, a one-element array, so 0 selects its only entry.
   */
  public static final int DrawerLayout_elevation = 0;
  
  public static final int[] FontFamily;
  
  public static final int[] FontFamilyFont;
  
  public static final int[] GradientColor;
  
  public static final int[] GradientColorItem;
  
  static {
    DrawerLayout = new int[] { 2130903353 };
    FontFamily = new int[] { 2130903424, 2130903425, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430 };
    FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903422, 2130903431, 2130903432, 2130903433, 2130903992 };
    GradientColor = new int[] { 
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 
        16844050, 16844051 };
    GradientColorItem = new int[] { 16843173, 16844052 };
  }
}
