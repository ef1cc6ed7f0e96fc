/*
 * Dispatches taps on the editor's menu to activity actions: reading mode, favorites, search, save,
 * delete, bookmarks, stylus-only input, keyboard mode, read later, share and settings. After the
 * action the menu popup is dismissed. The bookmark entry is the exception: it opens its own popup
 * and sets isDismiss to false.
 */
package com.teltario.supernote;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.inksearch.SearchActivity;

class EditorMenuClickListener implements View.OnClickListener {
    final EditorActivity activity;

    EditorMenuClickListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onClick(View v) {
        boolean isDismiss = true;
        switch (v.getId()) {
            case R.id.view_btn_reading_mode:
                this.activity.toggleReadingMode((TextView) v);
                break;
            case R.id.view_btn_all_favorite:
            // A numeric id shares this branch with the favorite button.
            case 2131820781:
                this.activity.showAllFavoritePage();
                break;
            case R.id.view_btn_page_search:
                // The page is saved before the search activity starts.
                this.activity.savePage();
                this.activity.startSearchActivity();
                break;
            case 2131820782:
                this.activity.savePage();
                // The book id is passed as a long extra, which requires getNoteBook() and its id
                // to be non-null.
                this.activity.startActivity(new Intent(this.activity, SearchActivity.class)
                        .putExtra("bookId", this.activity.getNoteBook().getBookId().longValue()));
                break;
            case R.id.view_btn_page_save:
                this.activity.savePage();
                break;
            case R.id.view_btn_page_delete:
                this.activity.openDeletePageDialog();
                break;
            case 2131820780:
                this.activity.addPageToBookmark((TextView) v);
                break;
            case R.id.view_btn_page_bookmark:
                this.activity.showBookmarkPopWindow();
                isDismiss = false;
                break;
            case R.id.view_btn_stylus_pen:
                // On devices that are not pen devices, a tap on this checkbox changes nothing
                // here.
                if (MethodUtils.isPenDevice(this.activity.getApplicationContext())) {
                    CheckBox stylusPen = (CheckBox) v;
                    this.activity.setStylusInputOnly(stylusPen.isChecked());
                    // The stylus-only choice is stored under stylusonlystatus. Commit writes the
                    // preference synchronously, before the menu closes.
                    this.activity.mSharedPreference.edit().putBoolean("stylusonlystatus", stylusPen.isChecked()).commit();
                    // Both branches set the checkbox to the state it already has.
                    if (stylusPen.isChecked()) {
                        stylusPen.setChecked(true);
                        break;
                    } else {
                        stylusPen.setChecked(false);
                        break;
                    }
                }
                break;
            case R.id.view_btn_page_keyboard:
                this.activity.savePage();
                // The page is saved before the editor switches to input mode 4.
                this.activity.mEditorUiUtility.setInputMode(4);
                break;
            case R.id.view_btn_readlater:
                this.activity.readItLater();
                break;
            case R.id.view_btn_page_share:
                this.activity.openShareToDialog();
                break;
            case R.id.view_btn_sys_setting:
                try {
                    Intent i = new Intent();
                    i.setClass(this.activity, SettingActivity.class);
                    this.activity.startActivity(i);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
        }
        // Ids not listed above also reach here, so any menu tap closes an open menu unless the
        // bookmark branch cleared isDismiss.
        if (isDismiss && this.activity.mMenuPopupWindow != null && this.activity.mMenuPopupWindow.isShowing()) {
            this.activity.mMenuPopupWindow.dismiss();
        }
    }
}
