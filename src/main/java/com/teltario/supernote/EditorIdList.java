/*
 * Groups of integer IDs, one public array per button set, color, bold, doodle tool, merge kind or
 * menu kind, kept in an abstract holder that a subclass or caller must fill before the lists carry
 * anything.
 */
package com.teltario.supernote;

/**
 * Abstract, so it is only used through a subclass; the arrays are public and mutable, so any
 * holder of a reference can replace them.
 */
public abstract class EditorIdList {
    /**
     * Every array starts at length zero rather than null, so a loop over a list never assigned
     * just runs zero times.
     */
    public int[] funcButtonIdsKeyboard = new int[0];
    public int[] funcButtonIdsScribble = new int[0];
    public int[] funcButtonIdsDoodle = new int[0];
    public int[] funcButtonIdsSelectionText = new int[0];
    public int[] funcButtonIdsReadOnly = new int[0];
    public int[] funcButtonIdsInsert = new int[0];
    public int[] funcButtonIdsSelectionDoodle = new int[0];
    public int[] funcButtonIdsTextImgKeyboard = new int[0];
    public int[] funcButtonIdsTextImgScribble = new int[0];
    public int[] funcButtonIdsColorPicker = new int[0];
    public int[] bottomButtonIdsKeyboard = new int[0];
    public int[] bottomButtonIdsScrible = new int[0];
    public int[] bottomButtonIdsOthers = new int[0];
    public int[] editorColorIds = new int[0];
    public int[] editorBoldIds = new int[0];
    public int[] editorDoodleEraserIds = new int[0];
    public int[] editorDoodleStrokeIds = new int[0];
    public int[] editorDoodleBrushIds = new int[0];
    public int[] editorDoodleUnityIds = new int[0];
    public int[] editorDoodleUnityColorIds = new int[0];
    public int[] editorColorBoldIds = new int[0];
    public int[] funcButtonIdsQuickNoteDoodle = new int[0];
    public int[] funcButtonIdsQuickNoteDoodleMore = new int[0];
    public int[] mergekindIDs = new int[0];
    public int[] menuItemIds = new int[0];
    public int[] menuItemReadonlyIds = new int[0];
}
