package com.teltario.supernote.picker;

import android.content.Intent;
import android.view.View;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;

/**
 * Opens one page of the picker list in EditorActivity. Each instance is bound to a page id, a book
 * id and the list position that is passed on as timestamp_pos.
 */
class OpenPageClickListener2 implements View.OnClickListener{

	final PickerAdapter2 host;
	final long pageId;
	final long bookId;
	final int timestampPos;
	
	OpenPageClickListener2(PickerAdapter2 adapter,long targetPageId,long targetBookId,int position){
		host = adapter;
		pageId = targetPageId;
		bookId = targetBookId;
		timestampPos = position;
	}
	
	public void onClick(View v){
		// A tap is ignored while the adapter is busy or while the page id is in SavingPageIdList.
		if(host.isBusy()){
			return;
		}
		if(MetaData.SavingPageIdList.contains(pageId)){
			return;
		}
		// The book and page are looked up again at click time; if either is gone, the tap does
		// nothing.
		NoteBook book = host.mBookcase.getBook(bookId);
		if(book == null){
			return;
		}
		NotePage page = book.getPage(pageId);
		if(page == null){
			return;
		}
		try{
			Intent it = new Intent(host.mContext,EditorActivity.class);
			// The book id sent is the page's own, not the bookId field.
			it.putExtra("BookId", page.getBookId());
			it.putExtra("PageId", pageId);
			it.putExtra("timestamp_pos", timestampPos);
			host.mContext.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
