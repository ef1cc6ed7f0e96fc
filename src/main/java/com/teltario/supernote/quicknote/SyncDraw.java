/*
 * Holds a single pending redraw command for a DoodleView, which a GridLineBackground drawing pass
 * carries out through the ISyncDraw interface. setCurrentStatus queues the command and isNeedDraw
 * reports whether one is pending. syncDraw runs it once and resets the state to NONE, and it
 * returns false in every case.
 */
package com.teltario.supernote.quicknote;

import com.teltario.supernote.doodle.DoodleView;

public class SyncDraw implements  GridLineBackground.ISyncDraw{

    private DoodleView mDoodleView = null;
    public static final int NONE = 0;
    public static final int CLEAN_ALL = 1;
    public static final int DRAW_ALL = 2;
    /**
     * Holds one of NONE, CLEAN_ALL or DRAW_ALL; a new command overwrites one that has not yet run.
     */
    private int mCurrentStatus = NONE;
    public SyncDraw(DoodleView doodleView) {
        mDoodleView = doodleView;
    }
    
    public void setDoodleView(DoodleView doodleView) {
        mDoodleView = doodleView;
    }
    
    @Override
    public boolean syncDraw() {
        boolean ret = false;
        switch(mCurrentStatus) {
            case NONE:
                break;
            // The state is reset even when no view is attached, so a command queued before
            // setDoodleView is lost.
            case CLEAN_ALL:
                if (mDoodleView != null) {
                    mDoodleView.clearScreen();
                }
                mCurrentStatus = NONE;
                break;
            case DRAW_ALL:
                if (mDoodleView != null) {
                    mDoodleView.drawScreen(false, null);
                }
                mCurrentStatus = NONE;
                break;
            // Unknown status values are cleared without drawing anything.
            default:
                mCurrentStatus = NONE;
                break;
        
        }
        return ret;
    }
    
    public void setCurrentStatus (int statsu) {
        mCurrentStatus = statsu;
    }
    @Override
    public boolean isNeedDraw() {
        return mCurrentStatus != NONE;
    }

}
