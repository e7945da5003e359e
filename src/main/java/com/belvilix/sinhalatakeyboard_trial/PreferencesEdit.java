/*
 * Settings screen that loads R.xml.preferences and shows each setting's current value as its
 * summary. onCreate walks the screen's top-level items, and updateSummaries goes down through
 * categories so that each leaf reaches updateSummary. While the activity is resumed, it listens
 * for shared-preference changes and refreshes the summary for the changed key. Fallback summaries
 * come from the PreferenceValues object built in onCreate, which must exist before any summary
 * update.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

public class PreferencesEdit extends PreferenceActivity implements OnSharedPreferenceChangeListener {

	PreferenceValues values; 
	
	/**
	 * The method is recursive, so it also reaches categories nested inside other categories;
	 * anything that is not a category is treated as a leaf.
	 */
	private void updateSummaries(Preference preference)
	{
		if (preference instanceof PreferenceCategory)
        {
            PreferenceCategory cat = (PreferenceCategory)preference;
            for (int i = 0; i < cat.getPreferenceCount(); i++)updateSummaries (cat.getPreference(i));
        }
        else
        {
            updateSummary(preference);
        }
	}
	
    private void updateSummary(Preference preference)
    {
        if (preference instanceof ListPreference)
        {
            ListPreference listPref = (ListPreference)preference;
            String defValue = values.getValue(listPref.getKey());
            // Shows the label of the selected entry; when nothing is selected or the label is
            // empty, it falls back to the value PreferenceValues gives for this key.
            if(listPref.getEntry() != null && listPref.getEntry().length() != 0)
                preference.setSummary(listPref.getEntry());
            else
            	preference.setSummary(defValue);
        }

        if (preference instanceof EditTextPreference)
        {
            EditTextPreference editPref = (EditTextPreference)preference;
            
            String defValue = values.getValue(editPref.getKey());
            
            // Text made only of spaces counts as empty, so "  " shows the fallback instead.
            if (editPref.getText()!= null && !editPref.getText().trim().isEmpty())
                preference.setSummary(editPref.getText());
            else
            	preference.setSummary(defValue);            
        }
        
        if(preference instanceof CheckBoxPreference)
        {
        	CheckBoxPreference checkPref = (CheckBoxPreference)preference;
        	checkPref.setChecked(checkPref.isChecked());
        }
        
        
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		values = new PreferenceValues(getApplicationContext());
		
		addPreferencesFromResource(R.xml.preferences);
		
		// With readAgain set to false, the defaults from the XML are written only for keys that
		// were never set, so user choices stay as they are.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		
		for(int i=0; i<getPreferenceScreen().getPreferenceCount(); i++)
		{
			updateSummaries(getPreferenceScreen().getPreference(i));
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The listener is attached only between onResume and onPause, so changes made while the
		// activity is paused do not reach it.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);	
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {		
		// findPreference returns null for a key that is not on this screen; every instanceof test
		// then fails, so updateSummary does nothing.
		updateSummary(findPreference(key));		
	}




}
