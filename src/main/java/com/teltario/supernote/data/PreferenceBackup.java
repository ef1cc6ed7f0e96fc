/*
 * Saves every SuperNote shared preference into an AsusFormat stream and restores them from it.
 * itemSave writes a section tag, then one tagged item per entry holding its key, a numeric type
 * code and its value as text, and closes with a section end tag. itemLoad reads the same tags in
 * order and rebuilds each entry through putValue, using the codes from getPreferenceObjectType.
 * Password state is read once at construction, so a password already set before a restore survives
 * it.
 */
package com.teltario.supernote.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.teltario.supernote.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class PreferenceBackup implements AsusFormat {
	
	
	public class PreferenceItemInfo implements Serializable { 
		private static final long serialVersionUID = 1L;
		public String name;
		public int type;
		public String value;
	}
	
	private SharedPreferences mPreference;
	private Resources mResources;
	private final String mPasswordKey;
	private final String mHasPasswordKey;
	private final boolean mHasPassword;
	
	public PreferenceBackup(Context context) {
		mPreference = context.getSharedPreferences("SuperNote", Context.MODE_MULTI_PROCESS);
		mResources = context.getResources();
		mPasswordKey = mResources.getString(R.string.pref_password);
		mHasPasswordKey = mResources.getString(R.string.pref_has_password);
		// Read once here, so itemLoad checks this snapshot and not the live value.
		mHasPassword = mPreference.getBoolean(mHasPasswordKey, false);
	}

	@Override
	public void itemSave(AsusFormatWriter w) throws IOException {
		w.writeByteArray(83886080, null, 0, 0);
		Map<String, ?> allPreference = mPreference.getAll();
		Set<String> keySet = allPreference.keySet();
		for (String key : keySet) {
			Object value = allPreference.get(key);
			int valueType = getPreferenceObjectType(value);
			w.writeByteArray(83951616, null, 0, 0);
			w.writeString(83951617, key);
			w.writeInt(83951618, valueType);
			// Every value is kept as its toString text, for example an Integer 5 as "5", and
			// parsed back by type code on load.
			w.writeString(83951619, value.toString());
			w.writeByteArray(84017151, null, 0, 0);
		}
		w.writeByteArray(83951615, null, 0, 0);
	}

	@Override
	public void itemLoad(AsusFormatReader r) throws Exception {
		SharedPreferences.Editor editor = mPreference.edit();
		String name = null;
		String strValue = null;
        int valueType = 0;
        
		boolean inPreferenceItem = false;
		AsusFormatReader.Item item = r.readItem();
		// If the reader runs out before the section end tag, the loop ends without applying the
		// editor, so nothing is restored.
		while (item != null) {
			int id = item.getId();
			switch (id) {
			case 83951616:
				inPreferenceItem = true;
				break;

			case 83951617:
				name = item.getStringValue();
				break;
				
			case 83951618:
				valueType = item.getIntValue();
				break;
				
			case 83951619:
				strValue = item.getStringValue();
				break;
				
			case 84017151:
				// keep the existing password settings when one is already set
				if (inPreferenceItem) {
					if (!(mHasPassword && (mPasswordKey.equals(name) || mHasPasswordKey.equals(name)))) {
						putValue(editor, name, valueType, strValue);
					}
					inPreferenceItem = false;
				}
				break;
			
			case 83951615:
				editor.apply();
				editor.commit();
				return;
			}
			item = r.readItem();
		}
	}
	
	/**
	 * Maps the value's class to the code putValue switches on: 1 Boolean, 2 Integer, 3 Long, 4
	 * Float; any other type, a String included, gives 0.
	 */
	private int getPreferenceObjectType(Object value) {
		int type = 0;
		if (value instanceof Boolean) {
			type = 1;
		} else if (value instanceof Integer) {
			type = 2;
		} else if (value instanceof Long) {
			type = 3;
		} else if (value instanceof Float) {
			type = 4;
		} else if (value instanceof String) {
			type = 0;
		}
		return type;
	}
	
	/**
	 * A type code outside 0 to 4 writes nothing, and text that is not a number throws
	 * NumberFormatException, which itemLoad passes on; Boolean.valueOf turns any text but "true",
	 * in any case, into false.
	 */
	private void putValue(SharedPreferences.Editor editor, String name, int valueType, String strValue) {
		switch(valueType) {
		case 0:
			editor.putString(name, strValue);
			break;
		case 1:
			editor.putBoolean(name, Boolean.valueOf(strValue));
			break;
		case 2:
			editor.putInt(name, Integer.valueOf(strValue));
			break;
		case 3:
			editor.putLong(name, Long.valueOf(strValue));
			break;
		case 4:
			editor.putFloat(name, Float.valueOf(strValue));
			break;
		}
	}
}
