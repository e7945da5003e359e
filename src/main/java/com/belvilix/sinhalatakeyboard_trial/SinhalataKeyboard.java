/*
 * Implements an Android input method that either types English directly or collects Latin key
 * presses as a phonetic word that is transliterated to Sinhala when committed. Soft-key codes
 * arrive in onKey, which handles the special negative codes (arrows, settings, language, layout
 * cycling driven by ModifierState), remaps characters for long presses or modifier states on each
 * layout, and passes everything else to handleCharacter. Typed characters build up in the shared
 * composing buffer, shown in the editor as composing text; updateSuggestions and updateCandidates
 * look that prefix up in DictionaryDatabase for CandidateView, and pickSuggestion or
 * commitComposing write the final word. onStartInput picks the layout from the editor's input
 * type, and onStartInputView then applies it through switchMode.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SinhalataKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener, View.OnTouchListener
{
	public enum KeyboardMode {Qwerty, QwertyStd, Symbols,Emojis};
	/**
	 * Static, so the chosen layout outlives a single input session; onStartInput reads it to keep
	 * QwertyStd when the user had selected it.
	 */
	public static KeyboardMode currentMode;
	private KeyboardView keyboardView;
	private LayoutKeyboard symbolsKeyboard;
	private LayoutKeyboard qwertyKeyboard;
	private LayoutKeyboard qwertyStdKeyboard;
	private LayoutKeyboard emojisKeyboard;

	/**
	 * The layout object matching currentMode; switchMode and onStartInput always set the two
	 * together.
	 */
	private LayoutKeyboard currentKeyboard;
	
	private boolean predictionEnabled;
	private boolean suggestionsEnabled;
	private CandidateView candidateView;	
	/**
	 * Uncommitted characters. In English this is the typed text itself; in Sinhala it holds the
	 * Latin key sequence, which is transliterated only when commitComposing runs.
	 */
	private StringBuilder composing = new StringBuilder();
	private boolean composingStarted = false;
	/**
	 * Saved in onStartInput and read by the Enter handling in onKey for imeOptions, so Enter
	 * relies on onStartInput having run first.
	 */
	private EditorInfo editorInfo;
	/**
	 * Meta-key state for hardware keys, advanced by MetaKeyKeyListener in handleKeyEvent and
	 * onKeyUp and reset when a new, non-restarting input starts.
	 */
	private long metaState;
	private boolean capsLock;
	/**
	 * Time of the last shift tap, used by checkDoubleTapShift; reset to 0 after a double tap so
	 * that the following tap starts a new pair.
	 */
	private long lastTapTime;
	/**
	 * Display width used when the keyboards were last built; onInitializeInterface rebuilds them
	 * only when this changes.
	 */
	private int lastMaxWidth;
	private String wordSeparators;
	private SharedPreferences preferences;
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
	private CompletionInfo[] completions;
	/**
	 * Either "en_us" or "sin_lka"; it also serves as the dictionary table name in every query and
	 * insert.
	 */
	private String languageCode;
	private DictionaryDatabase dictionary;
	/**
	 * Created in onInitializeInterface and queried by onKey and handleCharacter to decide mode
	 * cycling, digit, shift and alternate-symbol remapping.
	 */
	ModifierState modifierState;
	/**
	 * LongTouchTask vibrates only while this is true, and it always clears it.
	 */
	boolean longTouchActive = false;
	private Timer longTouchTimer;
	private Vibrator vibrator;
	private AudioManager audioManager;	
	private List<Keyboard.Key> keys;
	View.OnTouchListener touchListener = new TouchListener(this);	
	/**
	 * Running total of characters committed through commitComposing, counted before
	 * transliteration.
	 */
	private int committedLength = 0;
	/**
	 * Cleared after each onKey and set again in onRelease, so a held key that repeats plays the
	 * click sound only once per press.
	 */
	private boolean canPlaySound = true;
	/**
	 * Previous character handled, used to turn shift on for a space typed right after '.' or '?'.
	 */
	private int lastChar = 0;
	/**
	 * Reference time for isTapDelayElapsed; a key held more than 500 ms past it counts as a long
	 * press.
	 */
	long lastKeyTime;	
	private Transliterator transliterator; 	
	private boolean autoShiftEnabled = true;
		
	/**
	 * Adjusts case, then either appends the character to the composing buffer or, for space and
	 * newline, commits the buffer followed by the key. In English, non-letters are appended as
	 * well when prediction is on; in Sinhala, everything except space and newline is appended, so
	 * punctuation and digits become part of the phonetic word.
	 */
	private void handleCharacter(int primaryCode, int[] keyCodes) 
    {    	
		Log.d("UKpad","handleCharacter ");
    	if (isInputViewShown()) 
    	{    		
    		// Shift on the view uppercases English letters before the modifier and long-press
    		// check below.
    		if (isEnglishMode() && keyboardView.isShifted()) {primaryCode = Character.toUpperCase(primaryCode);}
    		// A shift modifier or a long press flips the case. For example, a shifted English 'a'
    		// becomes 'A' on the line above and then, if held over 500 ms, flips back to 'a'.
    		if (modifierState.isShiftModifier() || isTapDelayElapsed())
			{
    			if (Character.isLowerCase(primaryCode))
    				primaryCode = Character.toUpperCase(primaryCode);
    			else
    				primaryCode = Character.toLowerCase(primaryCode);
    		}
		}
    	
        if(isEnglishMode())
        {
    		// Letters extend the composing word and refresh the suggestion list. This branch and
    		// the final else do the same thing, so prediction only affects which one runs.
    		if (isLetterCode(primaryCode) && predictionEnabled) 
    		{
    			composing.append((char) primaryCode);    	    	
    	    	getCurrentInputConnection().setComposingText(composing, 1);
    			updateShiftState(getCurrentInputEditorInfo());
    			updateSuggestions();
    		} 
    		else if ((char)primaryCode == ' ' || (char)primaryCode == '\n' || primaryCode == 10) 
    		{
    			// The word is committed before the separator so the separator follows it in the
    			// editor; in English no transliteration happens here.
    			commitComposing(getCurrentInputConnection());
    			commitKeyCode(primaryCode);    	    	
    			updateShiftState(getCurrentInputEditorInfo());	
    		}
    		else 
    		{
    			composing.append((char) primaryCode);    	
    			getCurrentInputConnection().setComposingText(composing, 1);
    			updateShiftState(getCurrentInputEditorInfo());
    			updateSuggestions();    			
    		}
        }
        else
        {
        	// Sinhala path: separators, digits and the no-prediction case only differ from the
        	// else branch for space and newline, which end the word.
        	if (isWordSeparator(primaryCode) || Character.isDigit(primaryCode) || !predictionEnabled)
        	{
        		if((char)primaryCode == ' ' || (char)primaryCode == '\n' || primaryCode == 10)
        		{
        			commitComposing(getCurrentInputConnection());
                	commitKeyCode(primaryCode);
                	updateShiftState(getCurrentInputEditorInfo());
        		}
        		else
        		{
        			composing.append((char) primaryCode);
                	getCurrentInputConnection().setComposingText(composing, 1);
                	updateShiftState(getCurrentInputEditorInfo());
                	updateSuggestions();
        		}
        	}
        	else
        	{
        		composing.append((char) primaryCode);
            	getCurrentInputConnection().setComposingText(composing, 1);
            	updateShiftState(getCurrentInputEditorInfo());
            	updateSuggestions();
        	}
        }        
        
        // Auto-capitalisation in English on the letter layouts only. A space typed right after '.'
        // or '?' turns shift on, and any other key turns it off. Caps lock leaves shift
        // alone.
        if ((currentMode == KeyboardMode.Qwerty || currentMode == KeyboardMode.QwertyStd) && isEnglishMode() && !capsLock) 
        {
        	// Example: typing '.', then ' ' turns shift on and resets lastChar to 0, so a second
        	// space turns shift off again.
        	if((lastChar == '.' || lastChar == '?') && primaryCode == ' ')
        	{        		
        		keyboardView.setShifted(true);
        		lastChar = 0;
        	}
        	else
        		keyboardView.setShifted(false);
        }
        // Recorded after the shift decision, so the next call compares against this key.
        lastChar = primaryCode;
    }
	
    /**
     * Update the shift key of the qwerty keyboard depending on the state.
     */
    private void updateShiftState(EditorInfo attr) 
    {    	
    	// Acts only while a letter layout is on the view; the symbol and emoji layouts keep the
    	// shift state set by switchMode.
    	if (attr != null && keyboardView != null && (qwertyKeyboard == keyboardView.getKeyboard()|| qwertyStdKeyboard == keyboardView.getKeyboard())) 
    	{
    		int caps = 0;
    		EditorInfo ei = getCurrentInputEditorInfo();
    		if (ei != null && ei.inputType != InputType.TYPE_NULL) 
    		{
    			// getCursorCapsMode returns non-zero when the editor wants a capital at the
    			// cursor, for example at the start of a sentence in a cap-sentences field.
    			caps = getCurrentInputConnection().getCursorCapsMode(attr.inputType);
    		}
    		// Sinhala never shows shift, whatever caps lock or the editor request.
    		if(isEnglishMode())
    			keyboardView.setShifted(capsLock || caps != 0);
    		else
    			keyboardView.setShifted(false);
    	}
    }

    /**
     * Commits the composing text, transliterating it to Sinhala when not in English mode.
     */
    private void commitComposing(InputConnection ic) 
    {
        // An empty buffer commits nothing and leaves the suggestions as they are.
        if (composing.length() > 0) 
    	{    
        	committedLength += composing.length();
        	// The buffer is swapped for its transliteration so the same commitText call serves
        	// both languages; committedLength above counts the Latin keys, not the Sinhala output.
        	if(!isEnglishMode())
        	{
        		String phonetic = composing.toString();
        		String sinhala = transliterator.transliterate(phonetic);
        		composing.setLength(0);
        		composing.append(sinhala);
        	}
        	ic.commitText(composing, 1);
        	composing.setLength(0);
        	// With the buffer now empty, updateSuggestions passes a null list and clears the
        	// candidates.
        	updateSuggestions();

    	}
    }
    
	/**
	 * Sets the layout for the given mode, shows it, and lights the language key when Sinhala is
	 * active. Any mode not matched, including Qwerty, falls to the default case.
	 */
	private void switchMode(KeyboardMode nextMode) 
	{
		switch(nextMode)
		{
			case QwertyStd:
				Log.d("UKpad","mQwertyKeyboardStd");
				currentKeyboard = qwertyStdKeyboard;
				currentMode = KeyboardMode.QwertyStd;
				break;
			case Symbols:
				Log.d("UKpad","mSymbolsKeyboard");
				currentKeyboard = symbolsKeyboard; 
				// Symbol and emoji layouts always start unshifted.
				currentKeyboard.setShifted(false); 
				currentMode = KeyboardMode.Symbols;
				break;
			case Emojis:
				Log.d("UKpad","mSymbolsKeyboard");
				currentKeyboard = emojisKeyboard; 
				currentKeyboard.setShifted(false); 
				currentMode = KeyboardMode.Emojis;
				break;
			default:
				Log.d("UKpad","mQwertyKeyboard");
				currentKeyboard = qwertyKeyboard; 
				currentMode = KeyboardMode.Qwerty;
		}	
		
		keyboardView.setKeyboard(currentKeyboard);
		keys = currentKeyboard.getKeys();
		// The language key is taken to be the second-to-last key of every layout, so each layout
		// needs at least two keys with that key in that position.
		Keyboard.Key languageKey = keys.get(keys.size()-2);
		if(languageKey.sticky)
		{
			// Only a sticky key shows an on state, so the flag is set only for such keys.
			languageKey.on = languageCode == "sin_lka";
		}
	}

    /**
     * Drops shift and redraws every key; the argument is not read.
     */
    private void refreshKeys(String nextMode) 
    {
		if (keyboardView != null) 
		{
		    keyboardView.setShifted(false);
		    keyboardView.invalidateAllKeys();
		}
	}

    /**
     * Turns a hardware key into a character, applying meta state and dead-key accents, then feeds
     * it through onKey as if it were a soft key. Returns false when no character results so
     * onKeyDown passes the key on.
     */
    private boolean handleKeyEvent(int primaryCode, KeyEvent event)
	{
		metaState = MetaKeyKeyListener.handleKeyDown(metaState, primaryCode, event);
	    int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));
	    metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
	    InputConnection ic = getCurrentInputConnection();
	    
	    if (c == 0 || ic == null) 
			return false;
	    
	    // A dead key reports its accent with the combining flag set; the mask keeps the accent
	    // character itself.
	    if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) 
	    	c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
    	
	    // If the last composed character and this one form an accented character, that character
	    // replaces the last one in the buffer instead of being appended.
	    if (composing.length() > 0) 
		{
	    	char accent = composing.charAt(composing.length() -1 );
	    	int composed = KeyEvent.getDeadChar(accent, c);    	
	    	if (composed != 0) 
			{
	    		c = composed;
	    		composing.setLength(composing.length()-1);
	    	}
	    }
	    onKey(c, null);
	    return true;
	}

    /**
     * Two shift taps within 800 ms toggle caps lock. Example: a tap at t=1000 records 1000; a tap
     * at t=1500 finds 1800 > 1500, toggles capsLock and resets the time to 0.
     */
    private void checkDoubleTapShift()
	{
		long now = System.currentTimeMillis();
		if (lastTapTime + 800 > now) 
		{
		    capsLock = !capsLock;
		    lastTapTime = 0;					
		}
		else
		{
			lastTapTime = now;
		}
	}

    /**
     * True when more than 500 ms have passed since lastKeyTime; onKey and handleCharacter treat
     * this as a long press.
     */
    private boolean isTapDelayElapsed() 
    {
		return (System.currentTimeMillis() - lastKeyTime) > 500;
	}

    private boolean isLetterCode(int code) 
    {		
		return Character.isLetter(code);
	}

    private String getWordSeparators() 
	{
		return wordSeparators;
	}

    /**
     * Sends a matching down and up event so the editor sees a full key press.
     */
    private void sendKeyPress(int keyEventCode) 
    {
    	getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
		getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
	}

    /**
     * Deletes from the composing buffer when it has text, otherwise from the editor.
     */
    private void handleDelete() 
    {
    	int length = composing.length();
    	if (length > 1) 
    	{
    		composing.delete(length - 1, length);
        	getCurrentInputConnection().setComposingText(composing, 1);
        	updateSuggestions();
        } 
    	else if (length > 0)
    	{
    		composing.setLength(0);
    		// The last composing character is removed by committing an empty string over the
    		// composing region.
    		getCurrentInputConnection().commitText("", 0);
    		updateSuggestions();
    	} 
    	else 
    	{
    		// Nothing is being composed, so the editor deletes its own text.
    		sendKeyPress(KeyEvent.KEYCODE_DEL);
    	}
    	updateShiftState(getCurrentInputEditorInfo());
    }

    /**
     * Newline and digits go out as real key events; any other code is committed as a single char.
     */
    private void commitKeyCode(int keyCode) 
    {
    	// The digit key codes are consecutive, so '7' gives KEYCODE_0 + 7, which is KEYCODE_7.
    	if (keyCode == '\n')
    		sendKeyPress(KeyEvent.KEYCODE_ENTER);
    	else if (keyCode >= '0' && keyCode <= '9') 
    		sendKeyPress(KeyEvent.KEYCODE_0 + (keyCode - '0'));
    	else 
    		getCurrentInputConnection().commitText(String.valueOf((char) keyCode), 1);
	}

    private void closeKeyboard() 
    {
		// The pending word is committed before hiding so it is not lost.
		commitComposing(getCurrentInputConnection());
		requestHideSelf(0);
		keyboardView.closing();
	}

    /**
     * Toggles between English and Sinhala for key code -97 and saves the choice under "lang". Any
     * pending composing text stays in the buffer and is committed under the new language.
     */
    private void handleLanguageSwitch(int primaryCode) 
    {
    	if(primaryCode!=-97) 
    		return;
    	if(isEnglishMode())
    	{
    		// Caps lock is cleared because Sinhala never shows shift.
    		capsLock = false;
    		languageCode = "sin_lka";
    	}
    	else
    		languageCode = "en_us";
   		this.preferences.edit().putString("lang", languageCode).commit();
   		keyboardView.setShifted(false);
    }
    
    /**
     * Shift only acts on the letter layouts; in Sinhala it records the tap but keeps shift off.
     */
    private void handleShift() 
    {
    	Log.d("UKpad","handleShift");
    	if (keyboardView == null) 
    	{
    		return;
    	}

    	if (currentMode == KeyboardMode.Qwerty || currentMode == KeyboardMode.QwertyStd) 
    	{
    		checkDoubleTapShift();		
    		if(isEnglishMode())
    			keyboardView.setShifted(capsLock || !keyboardView.isShifted());
    		else
    			keyboardView.setShifted(false);    		
    	} 
    }

    /**
     * Builds all four layouts from XML; must run after preferences is set, since it reads the
     * multi-touch preference.
     */
    final void createKeyboards() 
    {
		emojisKeyboard = new LayoutKeyboard(this, R.xml.emojis);
		qwertyStdKeyboard = new LayoutKeyboard(this, R.xml.qwerty_kbd);
		symbolsKeyboard = new LayoutKeyboard(this, R.xml.symbols);	
		qwertyKeyboard = new LayoutKeyboard(this, R.xml.qwerty);	
        		
		// With the preference off, each qwerty key with several codes keeps only its first one, so
		// a key listing two characters produces only the first.
		boolean multiTouchKeyChangeEnabled = preferences.getBoolean(getResources().getString(R.string.multiTouchKeyChange), true);
		if(!multiTouchKeyChangeEnabled)
		{
			List<Keyboard.Key> qwertyKeys = qwertyKeyboard.getKeys();
			int length = qwertyKeys.size();
			for(int i=0;i<length;i++)
				if(qwertyKeys.get(i).codes.length>1)
					qwertyKeys.get(i).codes = new int[]{qwertyKeys.get(i).codes[0]};
		}		
    }

	private boolean isEnglishMode()
	{
		return languageCode == "en_us";
	}
	
	/**
	 * Opens the preferences activity; it needs an active input connection and does nothing
	 * otherwise.
	 */
	private void openSettings()
	{
		if(getCurrentInputConnection() == null ) 
			return;			
		try
		{			
			Intent launchIntent = new Intent(this.getApplicationContext(), PreferencesEdit.class); 
		    // NEW_TASK is required to start an activity from a service context; SINGLE_TOP avoids
		    // stacking a second copy.
		    launchIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
   		    startActivity(launchIntent); 
		}
		catch (Exception e)
		{	
		}
	}
	
	/**
	 * When suggestions are on, sends the composing text as the only starting entry, or a null list
	 * with both flags false when the buffer is empty. When suggestions are off, nothing is sent.
	 */
	private void updateSuggestions() 
	{
		ArrayList<String> stringList = null;
		boolean showSuggestions = false;
		if(suggestionsEnabled)
		{
			if(composing.length()>0)
			{
				stringList = new ArrayList<String>();
				stringList.add(composing.toString());
				showSuggestions = true;
			}		
			updateCandidates(stringList, showSuggestions, showSuggestions);		
		}
    }
    
	public void pickFirstSuggestion()
	{
		pickSuggestion(0);
	}
	
	public void updateCandidates(List<String> stringList, boolean completions, boolean typedWordValid) 
	{
		// The candidates view is shown when there is something to list or the extract view is up;
		// this method never hides it.
		if ((stringList != null && stringList.size() > 0) || (isExtractViewShown())) 
		{
			setCandidatesViewShown(true);
		}
		
		if(this.candidateView != null)
		{
			// The first entry is taken as the typed prefix for the dictionary lookup.
			if(stringList!=null && stringList.size()>0)
			{
				String prefix = stringList.get(0);
				try
				{
					// Matches stored key sequences beginning with the prefix, shortest words
					// first, at most 15. Single quotes are doubled for the SQL literal, so the
					// prefix it's becomes 'it''s%'.
					String queryString = "SELECT DISTINCT word FROM " + languageCode + " WHERE word_key_seq LIKE '"+prefix.replace("'", "''")+"%' ORDER BY LENGTH(word) LIMIT 15";
					Cursor cursor = this.dictionary.query(queryString);
					
					// In Sinhala, the first entry becomes the transliteration of the typed keys,
					// so index 0 always shows the word that will be committed and dictionary words
					// follow it.
					if(!isEnglishMode())
					{
						stringList.clear();
						String sinhalaWord = transliterator.transliterate(prefix);
						stringList.add(sinhalaWord);
					}
					
					// Dictionary results are appended after the first entry in query order.
					if (cursor != null && cursor.moveToFirst()) 
					{
						do
						{
							int index = cursor.getColumnIndex("word");
							String word = cursor.getString(index);
							
							// Words stored as "\\uXXXX" are single code points
							if(word.startsWith("\\u"))
							{
								StringBuilder sb = new StringBuilder(word);
								sb.delete(0, 2);
								int hexVal = Integer.decode("0x"+sb.toString());
								char[] chars = Character.toChars(hexVal);
								word = new String(chars);
							}
							else
							{
								// English results copy the prefix's capitals: with prefix "He",
								// "hello" becomes "Hello"; with "HE" it becomes "HELLO".
								if(isEnglishMode()) 
								{
									// Single-character words keep their stored case.
									if ((prefix.length() > 0) && (word.length() > 1) && Character.isUpperCase(prefix.charAt(0))) 
									{
										if ((prefix.length() > 1) && Character.isUpperCase(prefix.charAt(1))) 
										{
											word = word.toUpperCase();
										}
										else
										{
											word = Character.toUpperCase(word.charAt(0)) + word.substring(1);
										}
									}
								}
							}
							
							stringList.add(word);
						}
						while(cursor.moveToNext());
					}
					cursor.close();		    
				}
				catch (Exception e)
				{
					// Query and decoding errors are logged, and the list built so far is still
					// passed on below.
					Log.e("UKpad", e.getMessage());
				}
			}
			// The list may be null here, as updateSuggestions sends when the buffer is empty.
			this.candidateView.setSuggestions(stringList, completions, typedWordValid);
        }
    }

	/**
	 * Tests whether the char form of the code appears in the word_separators string resource.
	 */
	public boolean isWordSeparator(int code) 
	{
    	String separators = getWordSeparators();
    	return separators.contains(String.valueOf((char)code));
    }

    /**
     * Commits the suggestion at the given index: editor-supplied completions win when present,
     * otherwise the composing buffer is replaced with the chosen word and committed.
     */
    public void pickSuggestion(int index)
    {    	
    	// When the list holds only the typed word (no dictionary match) and the user picks it, the
    	// word is learned: the exact key sequence is looked up and, if absent, inserted with the
    	// shown word.
    	if(index == 0 && candidateView.getSuggestions().size()==1 && composing.length()>0)
        {
        	try 
        	{
        		Cursor c = this.dictionary.query("SELECT word FROM "+languageCode+" WHERE word_key_seq = '" + composing.toString().replace("'", "''") + "'");
        		if(c == null || c.getCount() == 0)
        		{        		
        			ContentValues values = new ContentValues();
        			values.put("word_key_seq", composing.toString());
        			// The stored word is the displayed suggestion, which in Sinhala is the
        			// transliteration, keyed by the Latin key sequence in composing.
        			values.put("word", candidateView.getSuggestion(index));
        			// A separate database instance is opened for the insert and closed right
        			// after.
        			DictionaryDatabase dicDb = new DictionaryDatabase(this);
        			dicDb.open(false);
        			dicDb.insert(languageCode, values);
        			Toast.makeText(this, "Word '"+candidateView.getSuggestion(index)+"' has been added to word list.", Toast.LENGTH_LONG).show();
        			dicDb.close();
        		} 
        		if(c != null)
        			c.close();
        	} 
        	catch (Exception e) 
        	{
        		Log.w("UKpad", "Error word insert "+e.getMessage());
        	}
        }
    	// The same index selects from the completions array, so it assumes the candidate list and
    	// completions line up.
    	if (suggestionsEnabled && completions != null && index >= 0 && index < completions.length) 
         {
        	CompletionInfo ci = completions[index];
			getCurrentInputConnection().commitCompletion(ci);
	        if (candidateView != null)
	        {
	        	candidateView.clear();
	        }
			updateShiftState(getCurrentInputEditorInfo());
		}
    	else if (composing.length() > 0) 
		{
			// The buffer now holds the chosen word; commitComposing commits it and clears the
			// list.
			composing.setLength(0);
			composing.append(candidateView.getSuggestion(index));
			commitComposing(getCurrentInputConnection());
        }
    }
	
    @Override public void onCreate() 
    {    	
        super.onCreate();
        wordSeparators = getResources().getString(R.string.word_separators);
        // Built from the R.xml.lk_si resource.
        this.transliterator = new Transliterator(this.getApplicationContext(), R.xml.lk_si);
        
        try 
        {                        
        	// English and the Qwerty layout are the starting state.
        	this.dictionary = new DictionaryDatabase(this);     
        	this.dictionary.open(true);
        	languageCode = "en_us";
        	currentMode = KeyboardMode.Qwerty;        	
		} 
        catch (Exception e) 
		{
			Log.e("UKpad", e.getMessage());
		}                        
      }

    @Override public void onDestroy() 
    {
    	// Closes the dictionary opened in onCreate.
    	this.dictionary.close();
    	super.onDestroy();
    }

    @Override public View onCreateCandidatesView() 
    {
        // setService gives the view this service, the one whose pickSuggestion and related methods
        // it can reach.
        candidateView = new CandidateView(this);
        candidateView.setService(this);
        return candidateView;
    }
    @Override public View onCreateInputView() 
    {
    	// Inflated fresh each time; this class registers as the action listener and sets its own
    	// touch listener.
    	keyboardView = (KeyboardView) getLayoutInflater().inflate(R.layout.input, null);        
    	keyboardView.setOnKeyboardActionListener(this);    	
    	keyboardView.setKeyboard(currentKeyboard);
    	keyboardView.setOnTouchListener(touchListener);
    	Log.d("UKpad","onCreateInputView");
        return keyboardView;
    }

    /**
     * Stores the editor's own completions for pickSuggestion and lists their texts; a null array
     * clears the candidates. Ignored entirely when suggestions are off.
     */
    @Override public void onDisplayCompletions(CompletionInfo[] completions) 
    {
    	if(suggestionsEnabled)
    	{
			Log.d("UKpad","onDisplayCompletions");
			this.completions = completions;
			if (completions == null) 
			{
				updateCandidates(null, false, false);
			    return;
			}
			List<String> stringList = new ArrayList<String>();
			for (int i = 0; i < (completions != null ? completions.length : 0); i++)
			{
				CompletionInfo ci = completions[i];
			    // Null entries are skipped when building the display list.
			    if (ci != null)
			    	stringList.add(ci.getText().toString());			    
			}
			updateCandidates(stringList, true, true);
    	}
    }

    /**
     * Drops the composing buffer without committing, clears and hides the candidates, and closes
     * any key popups.
     */
    @Override public void onFinishInput() 
    {    
        super.onFinishInput();
        composing.setLength(0);
        updateSuggestions();
        setCandidatesViewShown(false);
        if(keyboardView != null)
        	keyboardView.closing();
    }    
    /**
     * Runs when the interface is set up or the configuration changes; after the first build,
     * keyboards are rebuilt only if the maximum width changed.
     */
    @Override public void onInitializeInterface()
    {		
    	int maxWidth = getMaxWidth();
		if (qwertyKeyboard != null) 
		{
			if (maxWidth == lastMaxWidth)
				return;
			lastMaxWidth = maxWidth;
		}
		// Preferences must be set before createKeyboards, which reads them.
		preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        preferenceListener = new PreferenceListener(this);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
		createKeyboards(); 		
		// A new ModifierState starts with each rebuild.
		modifierState = new ModifierState();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);		
    }

    /**
     * Central soft-key handler. Special codes return early; otherwise the code may be remapped for
     * the current layout, then goes to delete, shift, cancel, mode change or handleCharacter.
     */
    @Override public void onKey(int primaryCode, int[] keyCodes)
    {
    	Log.d("UKpad","onKey:"+primaryCode);
		// Plays the click sound once per press when the sound preference is on.
		if(canPlaySound && preferences.getBoolean(getResources().getString(R.string.soundOnTouch), true))
			audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 1.0f);
		canPlaySound = false;
		// Set when the mode change key was long pressed
		boolean longPressedModeKey = false;
    	
		// Code 10 (Enter) follows the editor's action. The mask includes IME_FLAG_NO_ENTER_ACTION,
		// so when that flag is set no case matches and a plain Enter is sent. IME_ACTION_NEXT
		// sends Tab. The pending word is committed first.
		if(primaryCode == 10) 
		{
			commitComposing(getCurrentInputConnection());
			// Uses the EditorInfo saved by onStartInput.
			int imeOptions = editorInfo.imeOptions;
            final int enterAction = imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            switch (enterAction) 
            {
	            case EditorInfo.IME_ACTION_GO:
	            case EditorInfo.IME_ACTION_SEARCH:
	            case EditorInfo.IME_ACTION_SEND:
	            	sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
            		break;
	            case EditorInfo.IME_ACTION_NEXT:
	            	sendDownUpKeyEvents(KeyEvent.KEYCODE_TAB);
	            	break;
            	default:
            		sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
            }
            return;
		}
		else if (primaryCode == -92)
		{
			// Codes -92 and -93 move the cursor one step left or right.
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);			
			return;
		}
		else if (primaryCode == -93)
		{
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);			
			return;
		}		
		else if (primaryCode == -100)
		{
			// Code -100 opens settings only on a long press; a short press falls through and is
			// ignored at the final dispatch.
			if(isTapDelayElapsed())
			{
				openSettings();
				return;
			}
		}
		
		else if (primaryCode == -97)
		{
			handleLanguageSwitch(primaryCode);
			return;
		}
		
		else if (primaryCode == -4)
    	{    		
    		// Code -4 jumps straight to the emoji layout.
    		switchMode(KeyboardMode.Emojis);
    		return;
    	}    	
		else if (modifierState.isNextModeModifier())
    	{    		
    		// Forward cycle: Qwerty, Symbols, QwertyStd, Emojis, then back to Qwerty.
    		KeyboardMode nextKeyboard = null;
    		if(currentMode == KeyboardMode.Qwerty)
    			nextKeyboard = KeyboardMode.Symbols;
    		else if(currentMode == KeyboardMode.Symbols)
    			nextKeyboard = KeyboardMode.QwertyStd;
    		else if(currentMode == KeyboardMode.QwertyStd)
    			nextKeyboard = KeyboardMode.Emojis;
    		else if(currentMode == KeyboardMode.Emojis)
    			nextKeyboard = KeyboardMode.Qwerty;
    		else
    			return;
			switchMode(nextKeyboard);
			return;    		
    	}
		else if (modifierState.isPreviousModeModifier())
    	{    		
			// Reverse of the forward cycle: Qwerty, Emojis, QwertyStd, Symbols, then Qwerty.
			KeyboardMode nextKeyboard = null;
    		if(currentMode == KeyboardMode.Qwerty)
    			nextKeyboard = KeyboardMode.Emojis;
    		else if(currentMode == KeyboardMode.Emojis)
    			nextKeyboard = KeyboardMode.QwertyStd;
    		else if(currentMode == KeyboardMode.QwertyStd)
    			nextKeyboard = KeyboardMode.Symbols;
    		else if(currentMode == KeyboardMode.Symbols)
    			nextKeyboard = KeyboardMode.Qwerty;
    		else
    			return;
			switchMode(nextKeyboard);
			return;    		
    	}
		else if (modifierState.isStdToggleModifier() || modifierState.isSecondStdToggleModifier())
    	{    		
			// Toggles between QwertyStd and Qwerty; from Symbols or Emojis it goes to QwertyStd.
			if(currentMode!=KeyboardMode.QwertyStd)
				switchMode(KeyboardMode.QwertyStd);
			else switchMode(KeyboardMode.Qwerty);
			return;    		
    	}
		else if (currentMode == KeyboardMode.Emojis && primaryCode>120000)
		{
			// Emoji codes above 120000 lie beyond a single char, so they are converted to a
			// surrogate pair and committed as text through onText.
			char[] chars = Character.toChars(primaryCode);
			String str = new String(chars);
			onText(str);
			return;
		}
		else if (currentMode == KeyboardMode.Qwerty)
    	{
    		// Long press on Qwerty: -99 opens settings, the mode key is marked as long pressed,
    		// and digits and punctuation give their shifted symbols.
    		if (isTapDelayElapsed()) 
    		{
    			// Code -99 opens settings only when held; a short -99 goes on to handleCharacter.
    			if(primaryCode == -99)
    	    	{
    				openSettings();
    	    		return;
    	    	}   
    			else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE)
        		{
    				// Marks the mode key as held, which the mode-change dispatch below turns into
    				// a switch to QwertyStd.
    				longPressedModeKey = true;
        		}
	    		else if (primaryCode == '1')
	    			primaryCode = '!';
	    		else if (primaryCode == '2')
	    			primaryCode = '@';
	    		else if (primaryCode == '3')
	    			primaryCode = '#';
	    		else if (primaryCode == '4')
	    			primaryCode = '$';
	    		else if (primaryCode == '5')
	    			primaryCode = '%';
	    		else if (primaryCode == '6')
	    			primaryCode = '^';
	    		else if (primaryCode == '7')
	    			primaryCode = '&';
	    		else if (primaryCode == '8')
	    			primaryCode = '*';
	    		else if (primaryCode == '9')
	    			primaryCode = '(';
	    		else if (primaryCode == '0')
	    			primaryCode = ')';
	    		else if (primaryCode == '-')
	    			primaryCode = '_';
	    		else if (primaryCode == '=')
	    			primaryCode = '+';
	    		else if (primaryCode == '\'')
	    			primaryCode = '"';
	    		else if (primaryCode == ',')
	    			primaryCode = 448 ;
	    		else if (primaryCode == '<')
	    			primaryCode = '>';
    		}
	    	else if (modifierState.isDigitModifier()) 
    	    {
    	    	// With the digit modifier, the top letter row q through p types 1 through 0.
    	    	switch (primaryCode) 
    			{
    				case 'q': 
    				{
    					primaryCode = '1';
    					break;
    				}
    	    		case 'w': 
    				{
    	    			primaryCode = '2';
    	    			break;
    				}
    	    		case 'e': 
    				{
    	    			primaryCode = '3';
    	    			break;
    				}
    	    		case 'r': 
    				{
    	    			primaryCode = '4';
    	    			break;
    				}
    	    		case 't': 
    				{
    	    			primaryCode = '5';
    	    			break;
    				}
    	    		case 'y': 
    				{
    	    			primaryCode = '6';
    	    			break;
    				}
    	    		case 'u': 
    				{
    	    			primaryCode = '7';
    	    			break;
    				}
    	    		case 'i': 
    				{
    	    			primaryCode = '8';
    	    			break;
    				}
    	    		case 'o': 
    				{
    	    			primaryCode = '9';
    	    			break;
    				}
    	    		case 'p': 
    				{
    	    			primaryCode = '0';
    	    			break;
    				}
    			}
    		}
    		else if(modifierState.isShiftModifier())
    		{
    			// Shift-modifier remaps for symbol keys on the Qwerty layout; unmatched codes pass
    			// through unchanged.
    			switch (primaryCode) 
    			{
					case '~': 
					{
						primaryCode = ';';
						break;
					}
					case ',':
					{
						primaryCode = '<';
						break;
					}
					case '<':
					{
						primaryCode = '>';
						break;
					}
					case '/': 
					{
						primaryCode = ':';
						break;
					}
					case '\\': 
					{
						primaryCode = '-';
						break;
					}
					case '%': 
					{
						primaryCode = '*';			
						break;
					}
					case '&': 
					{
						primaryCode = '=';			
						break;
					}
					case '\'': 
					{
						primaryCode = '"';			
						break;
					}
					case '?': 
					{
						primaryCode = '(';			
						break;
					}
					case '@':
					{
						primaryCode = '!';
						break;
					}
				}
    		} 
    		else if(modifierState.isAltSymbolModifier())
    		{
    			// Alternate-symbol modifier remaps for the same keys, giving a second symbol set.
    			switch (primaryCode) 
    			{
					case '~': 
					{
						primaryCode = '£';
						break;
					}
					case ',':
					{
						primaryCode = '<';
						break;
					}
					case '<':
					{
						primaryCode = '>';
						break;
					}
					case '/': 
					{
						primaryCode = '_';
						break;
					}
					case '\\': 
					{
						primaryCode = '#';
						break;
					}
					case '&': 
					{
						primaryCode = '+';			
						break;
					}
					case '\'': 
					{
						primaryCode = '>';			
						break;						
					}
					case '?':
					{
						primaryCode = ')';
						break;
					}		
					case '@':
					{
						primaryCode = '$';
						break;
					}
					case '%':
					{
						primaryCode = '^';
						break;
					}
    			}
    		}
    	}    	
	    else if(currentMode == KeyboardMode.Symbols)
    	{    		
    		// Long press on the symbols layout gives each key's alternate symbol; codes without an
    		// entry are unchanged.
    		if (isTapDelayElapsed()) 
    		{    			
    			// Code -99 opens settings only when held, as on the Qwerty layout.
    			if(primaryCode == -99)
    	    	{
    				openSettings();
    	    		return;
    	    	}
    			else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE)
        		{
    				longPressedModeKey = true;
        		}
	    		else if (primaryCode == '1')
	    			primaryCode = '!';
	    		else if (primaryCode == '2')
	    			primaryCode = '@';
	    		else if (primaryCode == '3')
	    			primaryCode = '#';
	    		else if (primaryCode == '4')
	    			primaryCode = '$';
	    		else if (primaryCode == '5')
	    			primaryCode = '%';
	    		else if (primaryCode == '6')
	    			primaryCode = '^';
	    		else if (primaryCode == '7')
	    			primaryCode = '&';
	    		else if (primaryCode == '8')
	    			primaryCode = '*';
	    		else if (primaryCode == '9')
	    			primaryCode = '(';
	    		else if (primaryCode == '0')
	    			primaryCode = ')';
	    		else if (primaryCode == '-')
	    			primaryCode = '_';
	    		else if (primaryCode == '=')
	    			primaryCode = '+';
	    		else if (primaryCode == '\'')
	    			primaryCode = '"';
	    		else if (primaryCode == '[')
	    			primaryCode = ']';
	    		else if (primaryCode == '{')
	    			primaryCode = '}';
	    		else if (primaryCode == '\\')
	    			primaryCode = 8226;
	    		else if (primaryCode == ',')
	    			primaryCode = '<';
	    		else if (primaryCode == '.')
	    			primaryCode = '>';
	    		else if (primaryCode == 8364)
	    			primaryCode = '¥';
	    		else if (primaryCode == ':')
	    			primaryCode = '©';
	    		else if (primaryCode == ';')
	    			primaryCode = '×';
	    		else if (primaryCode == 448)
	    			primaryCode = '÷';
	    		else if (primaryCode == '~')
	    			primaryCode = '±';
	    		else if (primaryCode == '/')
	    			primaryCode = '¡';
	    		else if (primaryCode == '?')
	    			primaryCode = '®';
	    		else if (primaryCode == '`')
	    			primaryCode = 180;
	    		else if (primaryCode == 176)
	    			primaryCode = '¿'; 
	    		else if (primaryCode == 163)
	    			primaryCode = '¢'; 
    		}    		
    	}    	
	    else if(currentMode == KeyboardMode.QwertyStd)
    	{    		
    		// Long press on the standard layout gives the usual shifted symbols, such as '1' to
    		// '!' and '/' to '?'.
    		if (isTapDelayElapsed()) 
    		{    			
    			// Code -99 opens settings only when held, as on the other layouts.
    			if(primaryCode == -99)
    	    	{
    				openSettings();
    	    		return;
    	    	}
    			else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE)
        		{
    				longPressedModeKey = true;
        		}
	    		else if (primaryCode == '1')
	    			primaryCode = '!';
	    		else if (primaryCode == '2')
	    			primaryCode = '@';
	    		else if (primaryCode == '3')
	    			primaryCode = '#';
	    		else if (primaryCode == '4')
	    			primaryCode = '$';
	    		else if (primaryCode == '5')
	    			primaryCode = '%';
	    		else if (primaryCode == '6')
	    			primaryCode = '^';
	    		else if (primaryCode == '7')
	    			primaryCode = '&';
	    		else if (primaryCode == '8')
	    			primaryCode = '*';
	    		else if (primaryCode == '9')
	    			primaryCode = '(';
	    		else if (primaryCode == '0')
	    			primaryCode = ')';
	    		else if (primaryCode == '-')
	    			primaryCode = '_';
	    		else if (primaryCode == '=')
	    			primaryCode = '+';
	    		else if (primaryCode == '\'')
	    			primaryCode = '"';
	    		else if (primaryCode == ',')
	    			primaryCode = '<';
	    		else if (primaryCode == '.')
	    			primaryCode = '>';
	    		else if (primaryCode == '/')
	    			primaryCode = '?';
	    		else if (primaryCode == ';')
	    			primaryCode = ':';
	    		else if (primaryCode == '[')
	    			primaryCode = '{';
	    		else if (primaryCode == ']')
	    			primaryCode = '}';
	    		else if (primaryCode == '\\')
	    			primaryCode = 448;
    		}    		
    	}    	
    	// Delete, shift and cancel have fixed handlers; a remapped code always goes to
    	// handleCharacter.
    	if (primaryCode == Keyboard.KEYCODE_DELETE)
    	{
    		handleDelete();
    	}
    	else if (primaryCode == Keyboard.KEYCODE_SHIFT) 
    	{
    		handleShift();
        }
    	else if (primaryCode == Keyboard.KEYCODE_CANCEL)
    	{
     		// Cancel closes the keyboard after committing the pending word.
     		closeKeyboard();
        	return;
     	}
    	else if (primaryCode!=-100)
    	{
			// Mode change: a long press on Qwerty goes to QwertyStd; otherwise it switches to
			// Symbols, or back to Qwerty from Symbols. From QwertyStd a short press gives Symbols,
			// and a long press on Symbols still gives Qwerty.
			if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) 
			{    			    			
    			KeyboardMode nextMode;
    			if(currentMode == KeyboardMode.Qwerty && longPressedModeKey)
    			{
    				nextMode = KeyboardMode.QwertyStd;
    			}
    			else
    			{
    				nextMode = KeyboardMode.Symbols;
    				if(currentMode != nextMode)
    				{
    					switchMode(nextMode);
    					return;
    				}
    				else nextMode = KeyboardMode.Qwerty;	
    			}    			
    			switchMode(nextMode);
    		}
    		else
    		{
    			// Any remaining code, including a remapped one, is typed as a character.
    			handleCharacter(primaryCode, keyCodes);
    		}
		}
    }

    /**
     * Vibrates 2 ms for non-zero codes when enabled, then restarts the long-touch timer so
     * LongTouchTask fires 500 ms after this press.
     */
    @Override public void onPress(int primaryCode) 
    {    	
		if (primaryCode != 0 && this.preferences.getBoolean(getResources().getString(R.string.vibrateOnTouch), true))			
			vibrator.vibrate(2);
		
    	// Cancelling the previous timer keeps a quick second press from firing the first press's
    	// task.
    	if(longTouchTimer != null) longTouchTimer.cancel();
    	Date date = new Date(System.currentTimeMillis()+500);
    	longTouchTimer = new Timer();
    	longTouchTimer.schedule(new LongTouchTask(), date);
    }

    @Override public void onRelease(int primaryCode) 
    {
    	// Re-arms the click sound for the next press.
    	canPlaySound = true;
    }
    
    @Override public void onStartInput(EditorInfo attribute, boolean restarting) 
    {
        super.onStartInput(attribute, restarting);
		// Reset our state.  We want to do this even if restarting, because
		// the underlying state of the text editor could have changed in any way.
        Log.d("UKpad","onStartInput:"+restarting);
        composing.setLength(0);
        // Saved for the Enter handling in onKey.
        editorInfo=attribute;
        updateSuggestions();
        if (!restarting) 
        {
            // Clear shift states.
            metaState = 0;
        }        
        // Prediction and suggestions start enabled and are narrowed by the input type below.
        predictionEnabled = true;
        suggestionsEnabled = true;
        completions = null;
        
        Log.d("UKpad",">"+(attribute.inputType & InputType.TYPE_MASK_CLASS));
        
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) 
        {    
            // Number and date fields use the symbols layout without prediction.
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                // Numbers and dates default to the symbols keyboard, with
                // no extra features.
            	Log.d("UKpad","Type1: 1");
            	currentKeyboard = symbolsKeyboard;
            	currentMode = KeyboardMode.Symbols;
                predictionEnabled = false;
                break;
            case InputType.TYPE_CLASS_PHONE:
            	Log.d("UKpad","mSymbolsKeyboard");
                // Phones will also default to the symbols keyboard, though
                // often you will want to have a dedicated phone keyboard.
            	currentKeyboard = symbolsKeyboard;
            	currentMode = KeyboardMode.Symbols;
                predictionEnabled = false;
                break;
                
            case InputType.TYPE_CLASS_TEXT:
            	Log.d("UKpad","mQwertyKeyboard");
            	// A text field keeps QwertyStd if that was the last layout; otherwise it uses
            	// Qwerty.
            	if(currentMode == KeyboardMode.QwertyStd)
            		currentKeyboard = qwertyStdKeyboard;
            	else
            	{
            		currentMode = KeyboardMode.Qwerty;
					currentKeyboard = qwertyKeyboard;
            	}
                // We now look for a few special variations of text that will
                // modify our behavior.
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                // Password fields get no prediction, no suggestions and no candidates view.
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) 
                {
                	Log.d("UKpad","Type1: 4");
                    predictionEnabled = false;
                    suggestionsEnabled = false;
                    this.setCandidatesViewShown(false);
                    Log.d("UKpad","Password");
                }
                if(variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT)
                {
                	Log.d("UKpad","Type1: 5");
                	predictionEnabled = false;
                }
                // The editor supplies its own completions; they are listed only in fullscreen
                // mode.
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0 ) 
                {
                	Log.d("UKpad","Type1: 6");
                    predictionEnabled = false;
                    suggestionsEnabled = isFullscreenMode();
                }
                updateShiftState(attribute);
                break;
            default:
            	if(currentMode == KeyboardMode.QwertyStd)
            		currentKeyboard = qwertyStdKeyboard;
            	else
				{
					currentMode = KeyboardMode.Qwerty;
					currentKeyboard = qwertyKeyboard;
				}
                updateShiftState(attribute);
        }
        
        // Lets the layout label its Enter key from the editor's action options.
        currentKeyboard.setImeOptions(getResources(), attribute.imeOptions);
        // Clears shift and redraws; updateShiftState above may have set shift, and this turns it
        // off again.
        refreshKeys("");
    }
    
    
    @Override public void onStartInputView(EditorInfo attribute, boolean restarting) 
    {
        super.onStartInputView(attribute, restarting);
        // Reapplies the mode chosen in onStartInput to the view and sets the language key state;
        // this needs onCreateInputView to have created the view.
        switchMode(currentMode);
		keyboardView.setKeyboard(currentKeyboard);
		// Shift follows caps lock only; handleLanguageSwitch clears caps lock on entering Sinhala.
		keyboardView.setShifted(capsLock);
		keyboardView.closing();
    }    
    
    /**
     * Commits a multi-character text such as an emoji, first committing any pending word, inside
     * one batch edit so the editor sees a single change.
     */
    @Override public void onText(CharSequence text)
    {
    	Log.d("UKpad","onText");
    	InputConnection ic = getCurrentInputConnection();
		if (ic == null) 
			return;
		ic.beginBatchEdit();
		if (composing.length() > 0) {
		    commitComposing(ic);
		}
		ic.commitText(text, 1);
		ic.endBatchEdit();
		updateShiftState(getCurrentInputEditorInfo());
    }
    
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {    	
    	switch (keyCode) 
    	{			  
	 		case KeyEvent.KEYCODE_BACK:
 			// Let the keyboard view close any popup first.
 				if (event.getRepeatCount() == 0 && keyboardView != null) 
 				{
 					if (keyboardView.handleBack()) 
 					{
 						return true;
 					}
 				}
 			    break;

		case KeyEvent.KEYCODE_DEL:
			/*
			 * Special handling of the delete key: if we currently are composing
			 * text for the user, we want to modify that instead.
			 */
			if (composing.length() > 0) {
				// A hardware delete edits the composing buffer through the soft-key path instead
				// of the editor.
				onKey(Keyboard.KEYCODE_DELETE, null);
				return true;
			}
			break;

		case KeyEvent.KEYCODE_ENTER:
			// Let the underlying text editor always handle these.
			return false;

		default:
			// Other hardware keys are typed through handleKeyEvent only when prediction is on;
			// otherwise the superclass handles them.
			if (predictionEnabled && handleKeyEvent(keyCode, event)) 
			{
			    return true;
			}
    	}

    	// Pass on to the super class so that default key presses will be processed
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
    	if (predictionEnabled) 
	    {
			// Key releases update meta state only under the same condition as key presses in
			// onKeyDown.
			metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
	    }

		return super.onKeyUp(keyCode, event);
    }
    
    @Override public boolean onTouch(View view, MotionEvent event) 
    {
    	// Returning false lets the touch event continue to the view's other handling.
    	return false;
    }

    @Override public void onUpdateSelection(int oldSelStart, int oldSelEnd,
            int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) 
    {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        // If the cursor moves away from the end of the composing region, the buffer is dropped and
        // the editor finishes composing, keeping the text as displayed.
        if(composing.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) 
        {
            composing.setLength(0);
            updateSuggestions();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) 
             {
                ic.finishComposingText();
             }
        }
    }
	
	@Override
	public void swipeDown() 
	{
		Log.d("UKpad", "swipeDown");
        // A downward swipe commits the pending word and hides the keyboard.
        closeKeyboard();
	}

	@Override
	public void swipeLeft() 
	{
		Log.d("UKpad", "swipeLeft");
        // A left swipe deletes like the delete key.
        handleDelete();
	}

	@Override
	public void swipeRight() 
	{
		Log.d("UKpad", "swipeRight");
        if (suggestionsEnabled) 
        {
            // A right swipe commits the first suggestion when suggestions are on.
            pickFirstSuggestion();
        }
	}

	@Override
	public void swipeUp() 
	{
		// An upward swipe is only logged.
		Log.d("UKpad", "swipeUp");		
	}
	
	/**
	 * Runs on the Timer's own thread 500 ms after a press; it vibrates 15 ms when a long touch is
	 * active and the preference allows it, then clears the flag so it vibrates only once.
	 */
	public class LongTouchTask extends TimerTask
	{
		@Override
		public void run()
		{
			if(longTouchActive && preferences.getBoolean(getResources().getString(R.string.vibrateOnLongTouch), true))
				vibrator.vibrate(15);
			longTouchActive = false;
		}
	}
}
