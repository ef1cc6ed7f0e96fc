/*
 * Saves the open page each time the timer runs out. If the page editor reports doodle or text
 * changes, it stores a thumbnail, writes the changed items into the note page and records a
 * page-modify update entry. It then restarts the activity's auto-save timer while auto-save is
 * still wanted, so saving repeats at a fixed period.
 */
package com.teltario.supernote;

import android.os.CountDownTimer;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.editable.PageEditor;

import java.util.ArrayList;

class AutoSaveTimer extends CountDownTimer {
	final EditorActivity activity;
	public AutoSaveTimer(EditorActivity editorActivity, Long time) {
		// The interval equals the total time, so onTick adds nothing and only onFinish does work.
		super(time, time);
		this.activity = editorActivity;
	}

	@Override
	public void onFinish() {
		// first, if the page is modified, save
        PageEditor edit = activity.mEditorUiUtility.getPageEditor();
        if(  edit.isDoodleModified() || edit.isEditTextModified() ) {
        	// save thumbnail
			activity.saveThumbnail( edit );

			// save and setSuperNoteUpdateInfo
    		ArrayList<NoteItemHolder> tNoteItem = null;
    		DoodleItem tDoodleItem = null;
        	// Version 1 pages always get both items; other versions get only the changed part,
        	// with null passed for the unchanged one.
        	if( activity.mNotePage.getVersion()==1 ) {
        		tNoteItem = edit.getNoteItem();
        		tDoodleItem = edit.getDoodleItem(activity.mNotePage);
        	} else {
    			if( edit.isEditTextModified() )
    				tNoteItem = edit.getNoteItem();
    			if( edit.isDoodleModified() )
    				tDoodleItem = edit.getDoodleItem(activity.mNotePage);
            }
			activity.mNotePage.setPageItems(tNoteItem, tDoodleItem);
        	if( !MetaData.SuperNoteUpdateInfoSet.containsKey(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_MODIFY_PAGE) )
        		MetaData.SuperNoteUpdateInfoSet.put(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_MODIFY_PAGE, null);
        }
        // restart autoSave timer
    	if( activity.mIsAutoSaveNeeded ) {
    		activity.mAutoSaveTimer.start();
    	}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// nothing
	}

}
