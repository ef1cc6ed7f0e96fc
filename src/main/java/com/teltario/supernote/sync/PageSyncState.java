/*
 * Holds one page's sync bookkeeping: ids, hash, sync state, modify times, bookmark and deletion
 * flags, book and last-sync owner. loadFromCursor fills the cursor-backed fields from one query
 * row, while the uid, hash and sync state change only through their setters. Values of -1 and
 * empty strings mark fields not yet set.
 */
package com.teltario.supernote.sync;

import android.database.Cursor;

public class PageSyncState{
	private String pageUid = "";
	private String pageHash = "";
	private int syncState = -1;
	private long mPageId=-1L;
	private long noteModifyTime = -1L;
	private long lastSyncModifyTime = -1L;
	private boolean bookmarked = false;
	private boolean deleted = false;
	private long bookId = -1L;
	private long lastSyncOwner = -1L;

	public void loadFromCursor(Cursor data){
		// Columns 1, 3 and 4 are read by position, so the query's projection must put the book id,
		// page id and note modify time at those indexes.
		mPageId = data.getLong(3);
		noteModifyTime = data.getLong(4);
		// Optional columns are looked up by name; when a column is absent getColumnIndex returns
		// -1 and the field keeps its current value, which is -1 or false on a fresh object.
		int columnIndex = data.getColumnIndex("lastsync_modifytime");
		if(columnIndex!=-1)
			lastSyncModifyTime = data.getLong(columnIndex);
		columnIndex = data.getColumnIndex("is_bookmark");
		if(columnIndex!=-1)
			bookmarked = data.getInt(columnIndex)>0;
		columnIndex = data.getColumnIndex("is_deleted");
		if(columnIndex!=-1)
			deleted = data.getInt(columnIndex)>0;
		bookId = data.getLong(1);
		columnIndex = data.getColumnIndex("lastsync_owner");
		if(columnIndex!=-1)
			lastSyncOwner = data.getLong(columnIndex);
	}
	
	public void setPageUid(String pageUid) {
		this.pageUid = pageUid;
	}

	public void setPageHash(String pageHash) {
		this.pageHash = pageHash;
	}

	public void setSyncState(int syncState) {
		this.syncState = syncState;
	}
	public boolean isBookmarked() {
		return bookmarked;
	}
	public long getLastSyncModifyTime() {
		return lastSyncModifyTime;
	}
	public long getLastSyncOwner() {
		return lastSyncOwner;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public long getPageId() {
		return mPageId;
	}
	public void setLastSyncModifyTime(long lastSyncModifyTime) {
		this.lastSyncModifyTime = lastSyncModifyTime;
	}
	public long getNoteModifyTime() {
		return noteModifyTime;
	}
	public long getBookId() {
		return bookId;
	}
	public String getPageUid() {
		return pageUid;
	}
	public String getPageHash() {
		return pageHash;
	}
	public int getSyncState() {
		return syncState;
	}
	public void setLastSyncOwner(long lastSyncOwner) {
		this.lastSyncOwner = lastSyncOwner;
	}
	public void setPageId(long pageId) {
		this.mPageId = pageId;
	}
	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}
	public void setNoteModifyTime(long noteModifyTime) {
		this.noteModifyTime = noteModifyTime;
	}
	public void setBookId(long bookId) {
		this.bookId = bookId;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
