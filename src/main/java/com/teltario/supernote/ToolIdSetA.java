/*
 * Fills every tool group of ToolIdSets with fixed view ids, except styleToolIds, which keeps its
 * empty default. Many groups share ids: eraserToolIds and selectToolIds are identical, and so are
 * the three page groups. allOptionIds is penOptionIds followed by pageOptionIds, and
 * shapeOptionIds holds the ids of acolorToolIds and strokeToolIds combined. extraSettingsIds is a
 * subset of settingsIds, so related groups need to be kept in step when an id changes.
 */
package com.teltario.supernote;

public class ToolIdSetA extends ToolIdSets
{
  /**
   * These five extra arrays exist only on this subclass; groupIdsA's ids also appear in the
   * primary, secondary and extended groups.
   */
  public int[] groupIdsA = { 2131820740, 2131820741, 2131820742 };
  /**
   * These two ids also end eraserToolIds and selectToolIds.
   */
  public int[] pairIdsA = { 2131820761, 2131820762 };
  /**
   * Same ids as zoomToolIds.
   */
  public int[] pairIdsB = { 2131820730, 2131820731 };
  /**
   * Same id as the single stampToolIds entry; singleIdB's id is the last entry of shapeToolIds.
   */
  public int[] singleIdA = { 2131820743 };
  public int[] singleIdB = { 2131820758 };

  public ToolIdSetA()
  {
    this.primaryToolIds = new int[] { 2131820733, 2131820740, 2131820741, 2131820742, 2131820745, 2131820737, 2131820738, 2131820746 };
    // Shares its first seven ids with primaryToolIds and differs only in the tail.
    this.secondaryToolIds = new int[] { 2131820733, 2131820740, 2131820741, 2131820742, 2131820745, 2131820737, 2131820738, 2131820750, 2131820751 };
    // Mixes numeric ids with R.id references for the doodle select and shape recognizer buttons.
    this.extendedToolIds = new int[] { 2131820733, 2131820740, 2131820741, 2131820742, 2131820734, 2131820735, 2131820737, 2131820736, 2131820738, 2131820739, R.id.editorDoodleMode_doodleSelectBtn, R.id.button_recognizer_shape };
    this.shapeToolIds = new int[] { 2131820754, 2131820745, 2131820757, 2131820758 };
    this.textToolIds = new int[] { 2131820747, 2131820748 };
    this.stampToolIds = new int[] { 2131820743 };
    this.mixedToolIds = new int[] { 2131820755, 2131820756, 2131820752, 2131820753, 2131820754, 2131820743 };
    this.eraserToolIds = new int[] { 2131820760, 2131820759, 2131820745, 2131820737, 2131820738, 2131820761, 2131820762 };
    this.selectToolIds = new int[] { 2131820760, 2131820759, 2131820745, 2131820737, 2131820738, 2131820761, 2131820762 };
    this.zoomToolIds = new int[] { 2131820730, 2131820731 };
    this.pageToolIds = new int[] { 2131820719, 2131820720, 2131820718, 2131820725 };
    this.pageNavIds = new int[] { 2131820719, 2131820720, 2131820718, 2131820725 };
    this.pageEditIds = new int[] { 2131820719, 2131820720, 2131820718, 2131820725 };
    this.acolorToolIds = new int[] { 2131820770, 2131820766, 2131820767, 2131820771 };
    this.strokeToolIds = new int[] { 2131820769, 2131820765 };
    this.fontToolIds = new int[] { 2131820772, 2131820773, 2131820774, 2131820775 };
    this.penOptionIds = new int[] { 2131820806, 2131820805, 2131820809, 2131820804, 2131820807, 2131820808 };
    this.allOptionIds = new int[] { 2131820806, 2131820805, 2131820809, 2131820804, 2131820807, 2131820808, 2131820816, 2131820817, 2131820818, 2131820819, 2131820820, 2131820821, 2131820822, 2131820823, 2131820824, 2131820825, 2131820823, 2131820826, 2131820827, 2131820828 };
    this.pageOptionIds = new int[] { 2131820816, 2131820817, 2131820818, 2131820819, 2131820820, 2131820821, 2131820822, 2131820823, 2131820824, 2131820825, 2131820823, 2131820826, 2131820827, 2131820828 };
    this.shapeOptionIds = new int[] { 2131820771, 2131820766, 2131820767, 2131820770, 2131820765, 2131820769 };
    this.settingsIds = new int[] { 2131820783, 2131820784, 2131820785, 2131820786, 2131820787, 2131820789, 2131820791, 2131820792, 2131820793 };
    this.extraSettingsIds = new int[] { 2131820786, 2131820791, 2131820792, 2131820793 };
  }
}
