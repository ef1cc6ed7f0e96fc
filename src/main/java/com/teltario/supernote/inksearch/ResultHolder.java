/*
 * Caches the looked-up views of a search-result row so getView can rebind a recycled row cheaply.
 */
package com.teltario.supernote.inksearch;

import android.widget.FrameLayout;
import android.widget.TextView;

public class ResultHolder
{
    FrameLayout headerContainer;
    FrameLayout clickArea;
    TextView contentView;
    TextView subtitleView;
    TextView notebookTitleView;
    TextView countView;
}
