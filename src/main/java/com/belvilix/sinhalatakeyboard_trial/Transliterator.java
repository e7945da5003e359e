/*
 * Loads the consonant and vowel tables once from the XML resource. transliterate then walks the
 * input from left to right: at each position it takes the longest consonant, then the longest
 * vowel right after it. It writes either a consonant with a vowel sign or VIRAMA, an independent
 * vowel, or the character as it is. longest, the greatest Latin length in either table, bounds
 * every lookup.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns phonetic Latin text into Sinhala by the consonant and vowel rules of an XML resource,
 * longest match first. What no rule matches is copied unchanged, so Sinhala text comes out as it
 * went in.
 */
public class Transliterator {
    private static final char VIRAMA = '\u0DCA';

    private final Map<String, String> consonants = new HashMap<String, String>();
    /** Latin spelling to {independent letter, sign after a consonant}. */
    private final Map<String, String[]> vowels = new HashMap<String, String[]>();
    private int longest;

    public Transliterator(Context context, int xmlResId) {
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only consonant and vowel start tags add rules; every other tag is skipped
                // without touching longest.
                if (event != XmlPullParser.START_TAG)
                    continue;
                String latin = parser.getAttributeValue(null, "latin");
                String sinhala = parser.getAttributeValue(null, "sinhala");
                // A later rule with the same Latin spelling replaces the earlier one, since both
                // maps are keyed on that spelling.
                if ("consonant".equals(parser.getName()))
                    consonants.put(latin, sinhala);
                else if ("vowel".equals(parser.getName())) {
                    String sign = parser.getAttributeValue(null, "sign");
                    // A vowel with no sign gets "", so after a consonant it adds nothing at all,
                    // not even VIRAMA.
                    vowels.put(latin, new String[] {sinhala, sign == null ? "" : sign});
                } else
                    continue;
                longest = Math.max(longest, latin.length());
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Unreadable transliteration rules", e);
        } finally {
            parser.close();
        }
    }

    public String transliterate(String phonetic) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < phonetic.length()) {
            String consonant = match(consonants, phonetic, i);
            String vowel = match(vowels, phonetic, consonant == null ? i : i + consonant.length());
            // With rules k and aa, "kaax" gives the letter for k with the sign for aa (i moves by
            // 3), then copies x unchanged. A "k" at the end of the input gets its letter followed
            // by VIRAMA.
            if (consonant != null) {
                out.append(consonants.get(consonant));
                if (vowel != null)
                    out.append(vowels.get(vowel)[1]);
                else
                    out.append(VIRAMA);
                i += consonant.length() + (vowel == null ? 0 : vowel.length());
            } else if (vowel != null) {
                out.append(vowels.get(vowel)[0]);
                i += vowel.length();
            } else {
                out.append(phonetic.charAt(i));
                i++;
            }
        }
        return out.toString();
    }

    private String match(Map<String, ?> rules, String text, int at) {
        // Tries lengths from longest down to 1 and never past the end: with longest 3 and two
        // characters left, it tries 2, then 1. With no rules at all, longest is 0 and nothing ever
        // matches.
        for (int length = Math.min(longest, text.length() - at); length > 0; length--) {
            String part = text.substring(at, at + length);
            if (rules.containsKey(part))
                return part;
        }
        return null;
    }
}
