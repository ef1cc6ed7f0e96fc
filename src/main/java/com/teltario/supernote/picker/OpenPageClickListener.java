/*
 * Opens the page of a clicked grid item in the editor after cancelling any pending Air View
 * preview. The clicked view's tag holds the item view, whose hidden thumbnail carries the page id.
 */
package com.teltario.supernote.picker;

import android.content.Intent;
import android.view.View;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.R;
import com.teltario.supernote.classutils.MethodUtils;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NotePage;

/**
 * A {@link android.view.View.OnClickListener} that opens the page of the
 * tagged view in {@link EditorActivity}.
 */
class OpenPageClickListener implements View.OnClickListener {
	final PickerAdapter adapter;
	
	OpenPageClickListener(PickerAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void onClick(View v) {
        if (MethodUtils.isEnableAirViewContentPreview(adapter.mContext)) {
			adapter.previewTimer.cancel();
		}
		View parentView = (View) v.getTag();
		
		// Any one of three cases ends the click with no effect: a busy adapter, a page still being
		// saved, or an id the notebook cannot resolve.
		if (!adapter.isBusy()) {
			long pageId = ((Long) (parentView.findViewById(R.id.pagegrid_item_thumbnail_hidden)).getTag()).longValue();
			// skip pages that are still being saved
			if (MetaData.SavingPageIdList.contains(pageId)) {
				return;
			}

			NotePage notePage = adapter.mNotebook.getPage(pageId);
			if (notePage == null)
				return;

			// Clears the grid search text before switching to the editor.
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
