/*
 * Declares an empty class with no fields or methods.
 */
package capex.mobile.slidingmenu;

public class PlaceSlidesFragmentAdapter{}
