/*
 * Wraps the list Gson fills; getNames returns null when the JSON has no names key.
 */
package com.ellalio.names;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The root of assets/<language>.json: {"names": [ {id, name, transliteration, meaning}, ... ]}.
 */
@Keep
public class NameList {
	private List<Name> names;

	public List<Name> getNames() {
		return names;
	}
}
