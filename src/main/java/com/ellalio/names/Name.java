/*
 * Holds one entry's id, text, transliteration and meaning; Gson sets the private fields directly,
 * as there are no setters.
 */
package com.ellalio.names;

import androidx.annotation.Keep;

/**
 * One entry of the names list, read by Gson from assets/<language>.json.
 */
@Keep
public class Name {
	private int id;
	private String name;
	private String transliteration;
	private String meaning;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTransliteration() {
		return transliteration;
	}

	public String getMeaning() {
		return meaning;
	}
}
