/*
 * Collects a new notebook's settings in a dialog and turns them into a stored book. newInstance
 * puts the starting title and the template flag in the fragment's arguments, and onCreateDialog
 * reads them back to build the title field, the type spinner, the optional index-language controls
 * and the template list. A tap on a template goes to AddBookClickListener, which is handed those
 * views; addNewBook builds and stores the book from the values it is given. The draft getters let
 * the host read the typed title and the template flag.
 */
package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.teltario.supernote.R;
import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.inksearch.InkSearchHelper;

/**
 * Adds a notebook: a title, a page type, the handwriting index language where ink search is
 * supported, and a tap on one of the notebook (or memo) templates creates the book.
 */
public class AddNewDialogFragment extends DialogFragment {
    /**
     * Static, so it is shared by every instance of this dialog and keeps its value after one
     * dialog closes.
     */
    static boolean isFirstItemSelected = true;
    boolean showTemplates;
    private BookNameEditText mNameEditText;

    /**
     * The title and flag go into the arguments Bundle rather than fields, so a fragment that the
     * system re-creates still has them when onCreateDialog runs.
     */
    public static AddNewDialogFragment newInstance(String name, boolean showTemplates) {
        AddNewDialogFragment fragment = new AddNewDialogFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putBoolean("showTemplates", showTemplates);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        showTemplates = getArguments().getBoolean("showTemplates");
        View view = View.inflate(getActivity(), R.layout.add_new_dialog, null);
        mNameEditText = (BookNameEditText) view.findViewById(R.id.book_name_edit);
        mNameEditText.setText(getArguments().getString("name"));
        Spinner typeSpinner = (Spinner) view.findViewById(R.id.book_type_spinner);
        typeSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), 2130968599, getResources().getStringArray(R.array.book_types)));
        // the type chosen last, until a cancel resets it
        typeSpinner.setSelection(isFirstItemSelected ? 0 : 1);
        typeSpinner.setOnItemSelectedListener(new AddNewTypeSelectedListener(this));
        CheckBox indexCheckBox = (CheckBox) view.findViewById(R.id.index_language_check);
        Spinner languageSpinner = (Spinner) view.findViewById(R.id.index_language_spinner);
        // When ink search is unsupported, the check box and language spinner are hidden but still
        // passed to the click listener, so it always receives non-null views.
        if (InkSearchHelper.isSupported()) {
            languageSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), 2130968599, getResources().getStringArray(R.array.index_languages)));
        } else {
            indexCheckBox.setVisibility(View.GONE);
            languageSpinner.setVisibility(View.GONE);
        }
        ListView templateList = (ListView) view.findViewById(R.id.template_list);
        // showTemplates chooses the list: true shows book_templates, false shows memo_templates.
        templateList.setAdapter(new ArrayAdapter<String>(getActivity(), 2130968599,
                getResources().getStringArray(showTemplates ? R.array.book_templates : R.array.memo_templates)));
        templateList.setOnItemClickListener(new AddBookClickListener(this, typeSpinner, indexCheckBox, languageSpinner, mNameEditText));
        // The cancel button has no listener of its own, so it only closes the dialog.
        return new AlertDialog.Builder(getActivity()).setTitle(2131427951).setView(view)
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    /**
     * Creates the book with its first page; an empty title gives the default book name. The
     * index language is not kept, as books have no language setting.
     */
    void addNewBook(int bookColor, int template, int bookType, int style, BookNameEditText nameEditText, int languageId) {
        // The host must be a NoteBookPickerActivity; otherwise the cast throws ClassCastException.
        NoteBookPickerActivity activity = (NoteBookPickerActivity) getActivity();
        // Trimming makes a title of only spaces count as empty, so "   " gets the default book
        // name.
        String title = nameEditText.getText().toString().trim();
        NoteBook book = new NoteBook(activity);
        book.setTitle(title.isEmpty() ? PickerUtility.getDefaultBookName(activity) : title);
        book.setBookColor(bookColor);
        book.setTemplate(template);
        book.setBookType(bookType);
        book.setGridType(style);
        // The book is stored in the bookcase before its id is reported as updated and before its
        // first page is created and loaded.
        BookCase.getInstance(activity).addNewBook(book);
        MetaData.updateSuperNoteUpdateInfoSet(MetaData.SuperNoteUpdateFrom.SUPERNOTE_UPDATE_FROM_ADD_BOOK, book.getBookId());
        activity.createNewPageAndLoad(book);
        activity.updateFragment();
    }

    /**
     * False before onCreateDialog has run, because mNameEditText is still null, and false while
     * the field is empty.
     */
    boolean hasDraft() {
        return mNameEditText != null && mNameEditText.length() > 0;
    }

    /**
     * Needs onCreateDialog to have run; check hasDraft first, because mNameEditText is null before
     * then.
     */
    String getDraftName() {
        return mNameEditText.getText().toString();
    }

    Boolean getDraftFlag() {
        return showTemplates;
    }

    void closeDialog() {
        dismiss();
    }
}
