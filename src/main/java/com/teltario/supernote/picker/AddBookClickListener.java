/*
 * Turns a tap on a new-book list item into one call to the owning dialog fragment's addNewBook,
 * then logs analytics when enabled and closes the dialog. The arguments come from the dialog's
 * current widgets: the type spinner picks one of two book type codes, and the language spinner
 * supplies a language id only when ink search is supported and the check box is ticked. Which list
 * positions add a book depends on the fragment's showTemplates flag: positions 0 to 5 with
 * templates, 0 to 2 without. Any other position adds nothing but still logs and closes the dialog.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.ga.GACollector;
import com.teltario.supernote.inksearch.InkSearchHelper;

class AddBookClickListener 
	implements AdapterView.OnItemClickListener
{
	AddBookClickListener(AddNewDialogFragment fragment, Spinner typeSpinner, CheckBox checkBox, Spinner languageSpinner, BookNameEditText nameEditText)
	{
		this.fragment = fragment;
		this.typeSpinner = typeSpinner;
		this.checkBox = checkBox;
		this.languageSpinner = languageSpinner;
		this.nameEditText = nameEditText;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		int bookType = -1;
		// Type spinner position 0 maps to book type code 1, and any other position maps to 2.
		if (typeSpinner.getSelectedItemPosition() == 0)
        {
            bookType = 1;
        } else {
            bookType = 2;
        }
        // Stays -1, meaning no recognition language, when ink search is unsupported or the check
        // box is not ticked.
        int languageId = -1;
        if ( InkSearchHelper.isSupported() ) {
            if ( checkBox.isChecked() ) {
                // The spinner's positions must line up with the order of INDEX_LANGUAGES, which
                // converts a position into the language id.
                languageId = MetaData.INDEX_LANGUAGES[languageSpinner.getSelectedItemPosition()];
            } else {
                languageId = -1;
            }
        }
        // With templates, positions 0 to 2 and 3 to 5 use the same second and fourth argument
        // pairs (4/2, 0/0, 0/1) and differ only in the first argument, -1 versus -1617.
        if ( fragment.showTemplates ) {
            switch ( position ) {
            case 0: {
                fragment.addNewBook(
                    -1, 
                    4, bookType, 
                    2, nameEditText, languageId);
                break;
            }
            case 1: {
                fragment.addNewBook(
                    -1, 
                    0, bookType, 
                    0, nameEditText, languageId);
                break;
            }
            case 2: {
                fragment.addNewBook(
                    -1, 
                    0, bookType, 
                    1, nameEditText, languageId);
                break;
            }
            case 3: {
                fragment.addNewBook(
                    -1617, 
                    4, bookType, 
                    2, nameEditText, languageId);
                break;
            }
            case 4: {
                fragment.addNewBook(
                    -1617, 
                    0, bookType, 
                    0, nameEditText, languageId);
                break;
            }
            case 5:{
                fragment.addNewBook(
                    -1617, 
                    0, bookType, 
                    1, nameEditText, languageId);
                break;
            }
            default:
                break;
            }
        } else {
            // Without templates, positions 0, 1 and 2 pass second arguments 1, 2 and 3 and fourth
            // arguments 0, 0 and 2.
            switch ( position ) {
            case 0: {
                fragment.addNewBook(
                    -1, 1, bookType, 0, nameEditText, languageId);
                break;
            }
            case 1: {
                fragment.addNewBook(
                    -1, 2, bookType, 0, nameEditText, languageId);
                break;
            }
            case 2: {
                fragment.addNewBook(
                    -1, 3, bookType, 
                    2, nameEditText, languageId);
                break;
            }
            default: 
                break;
            }
        }
        // Logs the raw list position, so the same number means a different item depending on
        // showTemplates.
        if ( MetaData.IS_GA_ON ) {
            GACollector collector = new GACollector(fragment.getActivity());
            collector.addNewBook(position, bookType);
        }
        // Runs for every position, including ones that matched no case.
        fragment.closeDialog();

	}
	
	final AddNewDialogFragment fragment;
	final Spinner typeSpinner;
	final CheckBox checkBox;
	final Spinner languageSpinner;
	final BookNameEditText nameEditText;
}
