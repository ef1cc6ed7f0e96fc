/*
 * Holds named groups of view ids, one int array per tool category, for a subclass to fill. Every
 * group starts as an empty array, so a loop over a group that a subclass leaves unset runs zero
 * times instead of hitting null.
 */
package com.teltario.supernote;

public abstract class ToolIdSets
{
  /**
   * Public fields; ToolIdSetA replaces arrays whole rather than filling them in place.
   */
  public int[] acolorToolIds = new int[0];
  public int[] allOptionIds = new int[0];
  public int[] eraserToolIds = new int[0];
  public int[] extendedToolIds = new int[0];
  public int[] extraSettingsIds = new int[0];
  public int[] fontToolIds = new int[0];
  public int[] mixedToolIds = new int[0];
  public int[] pageEditIds = new int[0];
  public int[] pageNavIds = new int[0];
  public int[] pageOptionIds = new int[0];
  public int[] pageToolIds = new int[0];
  public int[] penOptionIds = new int[0];
  public int[] primaryToolIds = new int[0];
  public int[] secondaryToolIds = new int[0];
  public int[] selectToolIds = new int[0];
  public int[] settingsIds = new int[0];
  public int[] shapeOptionIds = new int[0];
  public int[] shapeToolIds = new int[0];
  public int[] stampToolIds = new int[0];
  public int[] strokeToolIds = new int[0];
  public int[] styleToolIds = new int[0];
  public int[] textToolIds = new int[0];
  public int[] zoomToolIds = new int[0];
}
