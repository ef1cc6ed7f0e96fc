package com.teltario.supernote.picker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;

/**
 * The bookmarked pages of a notebook (extra BookId), opened from the editor's menu with request
 * 10. A tapped page is loaded and returned to the editor as BookId and PageId.
 */
public class FavoriteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_page_grid);
        PageGridViewAdapter adapter = new PageGridViewAdapter(this,
                BookCase.getInstance(this).getNoteBook(getIntent().getLongExtra("BookId", 0)));
        GridView grid = (GridView) findViewById(R.id.favorite_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(adapter);
    }
}
