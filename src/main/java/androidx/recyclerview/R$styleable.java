/*
 * Holds int arrays of attribute resource ids and twelve index constants into the RecyclerView
 * array. The ColorStateListItem, FontFamily, FontFamilyFont, GradientColor and GradientColorItem
 * arrays have the same contents as those in androidx.drawerlayout.R$styleable. Every array except
 * ColorStateListItem is assigned in the static block when the class loads.
 */
package androidx.recyclerview;

public final class R$styleable {
  public static final int[] ColorStateListItem = new int[] { 16843173, 16843551, 16844359, 2130903085, 2130903511 };
  
  public static final int[] FontFamily;
  
  public static final int[] FontFamilyFont;
  
  public static final int[] GradientColor;
  
  public static final int[] GradientColorItem;
  
  public static final int[] RecyclerView;
  
  /**
   * The index constants 0 to 11 each name exactly one of the twelve RecyclerView entries, so they
   * must follow that array's order; for example, RecyclerView_spanCount = 10 reads the eleventh
   * entry.
   */
  public static final int RecyclerView_android_clipToPadding = 1;
  
  public static final int RecyclerView_android_descendantFocusability = 2;
  
  public static final int RecyclerView_android_orientation = 0;
  
  public static final int RecyclerView_fastScrollEnabled = 3;
  
  public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
  
  public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
  
  public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
  
  public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
  
  public static final int RecyclerView_layoutManager = 8;
  
  public static final int RecyclerView_reverseLayout = 9;
  
  public static final int RecyclerView_spanCount = 10;
  
  public static final int RecyclerView_stackFromEnd = 11;
  
  static {
    FontFamily = new int[] { 2130903424, 2130903425, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430 };
    FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903422, 2130903431, 2130903432, 2130903433, 2130903992 };
    GradientColor = new int[] { 
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 
        16844050, 16844051 };
    GradientColorItem = new int[] { 16843173, 16844052 };
    RecyclerView = new int[] { 
        16842948, 16842987, 16842993, 2130903394, 2130903395, 2130903396, 2130903397, 2130903398, 2130903520, 2130903770, 
        2130903826, 2130903836 };
  }
}
