/*
 * Opens a tapped grid page in the editor, logging the notebook and page ids first. Nothing happens
 * while the adapter is busy, while the page is still being saved, or when the notebook has no such
 * page.
 */
package com.teltario.supernote.picker;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NotePage;

class LoggedOpenPageClickListener implements View.OnClickListener {
	final PickerAdapter adapter;
	
	LoggedOpenPageClickListener(PickerAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void onClick(View v) {

		if (!adapter.isBusy()) {
			// The page id comes from the tag of the hidden thumbnail view inside the tapped item.
			long pageId = ((Long) (v.findViewById(R.id.pagegrid_item_thumbnail_hidden)).getTag()).longValue();
			// skip pages that are still being saved
			if (MetaData.SavingPageIdList.contains(pageId)) {
				return;
			}
			Log.v(MetaData.DEBUG_TAG, "enter page: book id=" + adapter.mNotebook.getNotebookId() + ", page id=" + pageId);

			NotePage notePage = adapter.mNotebook.getPage(pageId);
			if (notePage == null)
				return;
			
			// Clears the grid's search text before leaving for the editor.
			PageGridFragment.mSearchString = "";

			Intent i;

			try {
				i = new Intent(adapter.mContext, EditorActivity.class);
				i.putExtra("BookId", notePage.getBookId());
				i.putExtra("PageId", pageId);

				adapter.mContext.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}

}
