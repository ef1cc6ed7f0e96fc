package com.teltario.supernote.picker;

import android.view.View;

/**
 * A row of a PickerGroup: the view showing it, once made.
 */
class PickerItem {
    View itemView;
}
