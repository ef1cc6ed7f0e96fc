/*
 * Mutable record of one page's sync state: identity and version, display and storage details,
 * timestamps, change flags and error tracking. The no-argument constructor fills in sentinel
 * defaults, and the copy constructor duplicates a whole record so the copy can change on its own.
 * Every other member is a plain getter or setter with no checks.
 */
package com.teltario.supernote.sync;

import com.teltario.supernote.data.NoteBook;

public class SyncPageInfo {
    private long mPageId;
    /**
     * Initialised here rather than in a constructor, so the no-argument constructor leaves it
     * empty and the copy constructor then overwrites it.
     */
    private String version = "";
    private String pageTitle;
    private long   modifiedTime;
    private boolean deleted;
    private long   remoteTime;
    private boolean dirty;
    private String localPath;
    private int syncStatus;
    private int errorCount;
    private int sortOrder;
    private boolean pinned; 
    private int pageType;
    
    /**
     * Uses -1 for the id, both timestamps and the sync status, empty strings for title and path,
     * false for all three flags, zero for error count and sort order, and
     * NoteBook.DEFAULT_PAGE_TYPE for the page type.
     */
    public SyncPageInfo() {
        this.mPageId = -1;
        this.pageTitle = "";
        this.modifiedTime = -1;
        this.dirty = false;
        this.remoteTime = -1;
        this.localPath = "";
        this.deleted = false;
        this.syncStatus = -1;
        this.errorCount = 0;
        this.pinned = false;
        this.sortOrder = 0;
        this.pageType = NoteBook.DEFAULT_PAGE_TYPE;
    }
    
    /**
     * Copies all thirteen fields; because each is a primitive or a String, later setter calls on
     * the copy never change rhs. A null rhs throws NullPointerException.
     */
    public SyncPageInfo(SyncPageInfo rhs) {
        this.mPageId = rhs.mPageId;
        this.version = rhs.version;
        this.pageTitle = rhs.pageTitle;
        this.modifiedTime = rhs.modifiedTime;
        this.dirty = rhs.dirty;
        this.remoteTime = rhs.remoteTime;
        this.localPath = rhs.localPath;
        this.deleted = rhs.deleted;
        this.syncStatus = rhs.syncStatus;
        this.errorCount = rhs.errorCount;
        this.pinned = rhs.pinned;
        this.sortOrder = rhs.sortOrder;
        this.pageType = rhs.pageType;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
    
    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
    
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
    
    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }
    
    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }
    
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPageType(int sortOrder) {
        this.pageType = sortOrder;
    }
    
    public boolean isDeleted() {
        return deleted;
    }
    
    public long getModifiedTime() {
        return modifiedTime;
    }
    
    public long getRemoteTime() {
        return remoteTime;
    }

    public boolean isDirty() {
        return dirty;
    }

    public long getPageId() {
        return mPageId;
    }

    public String getVersion() {
        return version;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getPageTitle() {
        return pageTitle;
    }
    
    public int getErrorCount() {
        return errorCount;
    }
    
    public int getSortOrder() {
        return sortOrder;
    }
    
    public int getPageType() {
        return pageType;
    }
    
    public boolean isPinned() {
        return pinned;
    }
    
    public String getLocalPath() {
        return localPath;
    }

    public int getSyncStatus() {
        return syncStatus;
    }
    
    public void setRemoteTime(long remoteTime) {
        this.remoteTime = remoteTime;
    }

    public void setPageId(long pageId) {
        this.mPageId = pageId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
