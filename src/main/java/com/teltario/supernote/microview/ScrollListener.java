/*
 * Callback interface that reports a new scroll position as left and top coordinates.
 */
package com.teltario.supernote.microview;

public interface ScrollListener {

    void onScrollChanged(int l, int t);
    
}
