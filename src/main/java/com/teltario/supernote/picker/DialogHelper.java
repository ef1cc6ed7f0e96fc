package com.teltario.supernote.picker;

/**
 * The state the notebook screen's dialogs keep between showings, dropped when one is cancelled.
 */
final class DialogHelper {

    /** The add-book dialog opens again on its first book type. */
    static void resetAddBookState() {
        AddNewDialogFragment.isFirstItemSelected = true;
    }

    static void reset() {
        resetAddBookState();
    }
}
