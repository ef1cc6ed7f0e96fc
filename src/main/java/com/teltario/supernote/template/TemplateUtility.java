/*
 * Builds a page's template header from the template type and carries the page's saved items to and
 * from it. Meeting and travel headers are lists of TemplateControl fields, each given its content
 * type at construction (meeting 1 to 6, travel 7 to 9), while the to-do header hands its items to
 * TemplateToDoUtility. For each page bindNotePage empties the header, LoadContent is then called
 * per saved item, and getNoteItem, isModified and setIsModified cover the fields first and the
 * to-do rows second. Header texts can be copied to a static map on save and applied to a later
 * page, and the pickers' calendars are re-read from the field texts after each load.
 */
package com.teltario.supernote.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.editable.noteitem.NoteItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The template part of a page (template type 1 meeting, 2 travel, 3 to-do): its header, put at
 * the top of the page's template root, and the fields saved with the page under their content
 * types.
 */
public class TemplateUtility {
	/** The start and end of a meeting. */
	static class CalendarWrapper {
		/**
		 * Both start at the current time until a loaded field text replaces them.
		 */
		private final Calendar mStart = Calendar.getInstance();
		private final Calendar mEnd = Calendar.getInstance();

		Calendar getStartCalendar() {
			return mStart;
		}

		Calendar getEndCalendar() {
			return mEnd;
		}

		/**
		 * month is zero-based as in Calendar; the time of day stays as it was.
		 */
		void setStartCalendar(int year, int month, int day) {
			mStart.set(year, month, day);
		}

		/**
		 * Only hour and minute change; the date part stays as it was.
		 */
		void setStartCalendar(int hourOfDay, int minute) {
			mStart.set(Calendar.HOUR_OF_DAY, hourOfDay);
			mStart.set(Calendar.MINUTE, minute);
		}

		void setEndCalendar(int year, int month, int day) {
			mEnd.set(year, month, day);
		}

		void setEndCalendar(int hourOfDay, int minute) {
			mEnd.set(Calendar.HOUR_OF_DAY, hourOfDay);
			mEnd.set(Calendar.MINUTE, minute);
		}

		/** Date and time parted by a space, e.g. "2024/01/05 09:30". */
		String getStartFormatString() {
			return new SimpleDateFormat(MEETING_FORMAT, Locale.US).format(mStart.getTime());
		}

		String getEndFormatString() {
			return new SimpleDateFormat(MEETING_FORMAT, Locale.US).format(mEnd.getTime());
		}
	}

	static final String MEETING_FORMAT = "yyyy/MM/dd HH:mm";
	/**
	 * Field texts are parsed with these patterns; the travel pattern takes day and month without
	 * leading zeros.
	 */
	static final String TRAVEL_FORMAT = "yyyy/M/d";
	// view id, content type
	private static final int[][] MEETING_FIELDS = { { R.id.template_book_meeting_right_top_big, 1 },
			{ R.id.my_title_edittext9, 2 }, { R.id.my_title_edittext10, 3 }, { R.id.my_title_edittext11, 4 },
			{ R.id.my_title_edittext12, 5 }, { R.id.MeetingAttendee, 6 } };
	private static final int[][] TRAVEL_FIELDS = { { R.id.template_book_meeting_right_top_big, 7 },
			{ R.id.my_title_edittext2, 8 }, { R.id.image, 9 } };
	// The header texts of the last page saved, which a page added after it starts with.
	private static final HashMap<Integer, String> sSavedTexts = new HashMap<Integer, String>();

	PageEditor mPageEditor;
	Context mContext;
	View mParentView;
	CalendarWrapper mCalendarWrapper = new CalendarWrapper();
	Calendar mTravelCalendar = Calendar.getInstance();
	private TemplateToDoUtility mToDoUtility;
	/**
	 * Header fields in the order of the field table, which is also the order of the holders
	 * getNoteItem returns.
	 */
	private final ArrayList<TemplateControl> mControls = new ArrayList<TemplateControl>();

	/**
	 * templateRoot only supplies layout parameters while inflating; the header is added to it
	 * afterwards.
	 */
	public TemplateUtility(PageEditor pageEditor, Context context, ViewGroup templateRoot, int templateType) {
		mPageEditor = pageEditor;
		mContext = context;
		int[][] fields = {};
		LayoutInflater inflater = LayoutInflater.from(context);
		if (templateType == 1) {
			mParentView = inflater.inflate(R.layout.template_meeting, templateRoot, false);
			mParentView.findViewById(R.id.my_title_edittext9).setOnClickListener(new StartDateClickListener(this));
			mParentView.findViewById(R.id.my_title_edittext10).setOnClickListener(new StartTimeClickListener(this));
			mParentView.findViewById(R.id.my_title_edittext11).setOnClickListener(new EndDateClickListener(this));
			mParentView.findViewById(R.id.my_title_edittext12).setOnClickListener(new EndTimeClickListener(this));
			mParentView.findViewById(R.id.meeting_attendee_pick).setOnClickListener(new ContactPickClickListener(this));
			fields = MEETING_FIELDS;
		} else if (templateType == 2) {
			mParentView = inflater.inflate(R.layout.template_travel, templateRoot, false);
			mParentView.findViewById(R.id.my_title_edittext2).setOnClickListener(new DatePickerOpenListener(this));
			mParentView.findViewById(R.id.image).setOnClickListener(new TravelImageClickListener(this));
			fields = TRAVEL_FIELDS;
		} else if (templateType == 3) {
			mParentView = inflater.inflate(R.layout.template_todo, templateRoot, false);
			mToDoUtility = new TemplateToDoUtility(pageEditor, context, mParentView);
		} else {
			// Other notebooks (template 0 and 4) have no header.
			return;
		}
		// Index 0 puts the header above whatever the root already holds; types without a header
		// returned before this, leaving mParentView null and no fields.
		templateRoot.addView(mParentView, 0);
		for (int[] field : fields) {
			// Each view id in the table has to be a TemplateControl in the inflated layout, or the
			// cast fails; the note page stays null until bindNotePage.
			TemplateControl control = (TemplateControl) mParentView.findViewById(field[0]);
			control.setContentType((short) field[1]);
			control.setPageEditor(pageEditor, null);
			mControls.add(control);
		}
	}

	public TemplateToDoUtility geTemplateToDoUtility() {
		return mToDoUtility;
	}

	/** Empties the header for the page about to be loaded into it. */
	public void bindNotePage(NotePage notePage) {
		// Each field gets the new page and is emptied, so texts of the previous page are not saved
		// into this one.
		for (TemplateControl control : mControls) {
			control.setPageEditor(mPageEditor, notePage);
			control.ClearControlState();
		}
		if (mToDoUtility != null) {
			mToDoUtility.setNotePage(notePage);
		}
		// New calendars start at the current time, so a picker for an empty field does not open at
		// the previous page's date.
		mCalendarWrapper = new CalendarWrapper();
		mTravelCalendar = Calendar.getInstance();
	}

	public ArrayList<NoteItemHolder> getNoteItem() {
		ArrayList<NoteItemHolder> holders = new ArrayList<NoteItemHolder>();
		for (TemplateControl control : mControls) {
			holders.add(control.getNoteItem());
		}
		if (mToDoUtility != null) {
			holders.addAll(mToDoUtility.getNoteItem());
		}
		return holders;
	}

	/** Takes a saved item of one of the template's types; false for any other type. */
	public boolean LoadContent(short type, NoteItem[] items) {
		// The first field that takes the type wins; its text may be a date or a time, so the
		// calendars are read again after it.
		for (TemplateControl control : mControls) {
			if (control.LoadContent(type, items)) {
				readCalendars();
				return true;
			}
		}
		// Items no field takes go to the to-do rows; without a to-do header the result is false.
		return mToDoUtility != null && mToDoUtility.LoadContent(type, items);
	}

	public boolean isModified() {
		for (TemplateControl control : mControls) {
			if (control.isModified()) {
				return true;
			}
		}
		return mToDoUtility != null && mToDoUtility.isModified();
	}

	public void setIsModified(boolean isModified) {
		for (TemplateControl control : mControls) {
			control.setIsModified(isModified);
		}
		if (mToDoUtility != null) {
			mToDoUtility.setIsModified(isModified);
		}
	}

	public void saveMeetingData() {
		saveHeaderTexts();
	}

	public void saveTravelData() {
		saveHeaderTexts();
	}

	public void loadMeetingData() {
		loadHeaderTexts();
	}

	public void loadTravelData() {
		loadHeaderTexts();
	}

	private void saveHeaderTexts() {
		// Cleared first so the map holds only the last page saved; being static, it is shared by
		// every TemplateUtility.
		sSavedTexts.clear();
		for (TemplateControl control : mControls) {
			if (control instanceof TemplateEditText) {
				TemplateEditText field = (TemplateEditText) control;
				sSavedTexts.put(field.getId(), field.getText().toString());
			}
		}
	}

	private void loadHeaderTexts() {
		for (TemplateControl control : mControls) {
			// Fields whose id is not in the map keep their text.
			if (control instanceof TemplateEditText && sSavedTexts.containsKey(((View) control).getId())) {
				((TemplateEditText) control).setText(sSavedTexts.get(((View) control).getId()));
			}
		}
		readCalendars();
	}

	/** The pickers open at the dates the fields show. */
	private void readCalendars() {
		// The start calendar reads from fields 9 and 10, the end calendar from fields 11 and 12.
		readCalendar(mCalendarWrapper.getStartCalendar(), R.id.my_title_edittext9, R.id.my_title_edittext10);
		readCalendar(mCalendarWrapper.getEndCalendar(), R.id.my_title_edittext11, R.id.my_title_edittext12);
		// findViewById gives null when the layout lacks the field, which lets the meeting and
		// travel layouts share this method.
		TextView travelDate = (TextView) mParentView.findViewById(R.id.my_title_edittext2);
		if (travelDate != null) {
			parse(mTravelCalendar, travelDate.getText().toString(), TRAVEL_FORMAT);
		}
	}

	private void readCalendar(Calendar calendar, int dateId, int timeId) {
		TextView date = (TextView) mParentView.findViewById(dateId);
		TextView time = (TextView) mParentView.findViewById(timeId);
		if (date != null) {
			// The date text in yyyy/MM/dd and the time text in HH:mm are joined with one space to
			// fit MEETING_FORMAT.
			parse(calendar, date.getText() + " " + time.getText(), MEETING_FORMAT);
		}
	}

	private static void parse(Calendar calendar, String text, String pattern) {
		try {
			calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(text));
		} catch (ParseException e) {
			// An empty or half-filled field leaves the calendar as it is.
		}
	}
}
