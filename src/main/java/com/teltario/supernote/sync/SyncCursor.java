/*
 * Mutable position and range bounds, owned by the SyncContext passed at construction.
 */
package com.teltario.supernote.sync;

public class SyncCursor {
    // cursor position
    public int position;
    
    public long rangeStart;
    public long rangeEnd;
    
    final SyncContext parent;
    
    public SyncCursor(SyncContext parent) {
    	this.parent = parent;
    }
}
