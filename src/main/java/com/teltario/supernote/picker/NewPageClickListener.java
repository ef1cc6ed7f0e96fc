/*
 * Adds a blank page to the open notebook, opens it in the editor, then requeries the grid so the
 * new page shows. If storage is full, a toast is shown and the click stops there; if the adapter
 * is busy, the click does nothing.
 */
package com.teltario.supernote.picker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NotePage;

/**
 * A {@link android.view.View.OnClickListener} that creates a new
 * {@link NotePage} and then opens it in {@link EditorActivity}.
 */
class NewPageClickListener implements View.OnClickListener {
	final PickerAdapter adapter;
	
	NewPageClickListener(PickerAdapter adapter) {
		this.adapter = adapter;
    }
    
	public void onClick(View v) {
		if (MetaData.isSDCardFull()) {
			MetaData.showFullNoAddToast(adapter.mContext);
			return;
		}
		
		if (!adapter.isBusy()) {
					
			// create a new page
			NotePage notePage = new NotePage(adapter.mContext, adapter.mNotebook.getNotebookId());
			// The new page copies the notebook's template and paper types before being added.
			notePage.setTemplateType(adapter.mNotebook.getTemplateType());
			notePage.setPaperType(adapter.mNotebook.getPaperType());
			adapter.mNotebook.addPage(notePage);	

			// edit the page
			Intent intent = null;
			try {
				intent = new Intent();
				intent.setClass(adapter.mContext, EditorActivity.class);
				intent.putExtra("BookId", notePage.getBookId());
				intent.putExtra("PageId", notePage.getPageId());
				// Template types other than 0 and 4 also send template_book_new.
				if (adapter.mNotebook.getTemplateType() != 0 && adapter.mNotebook.getTemplateType() != 4) {
					intent.putExtra("template_book_new", 1L);
				}
				intent.putExtra("is_new_page", true);
				adapter.mContext.startActivity(intent);
				
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} 
			// Runs even if the editor fails to start, since the page has already been added to the
			// notebook.
			PageGridFragment.mSearchString = "";
			adapter.pageCursor.requery();
			adapter.notifyDataSetChanged();
		}
	}
}
