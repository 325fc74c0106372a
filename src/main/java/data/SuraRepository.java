/*
 * Reads the surah list from an asset on every call to getSuras, and getSuraNames turns it into
 * plain name strings. Nothing is cached, so each call reopens and reparses the file.
 */
package data;

import android.content.Context;

import com.google.gson.Gson;

import islamic.apps.bukhatir.quran.offline.model.Suras;
import islamic.apps.bukhatir.quran.offline.model.SurasName;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// The 114 surah names, in order, from the asset suras.json.
public class SuraRepository
{
	private final Context context;

	public SuraRepository(Context context)
	{
		this.context = context;
	}

	// Null when the asset cannot be read.
	public List getSuras()
	{
		// try-with-resources closes the asset stream even when parsing throws.
		try(Reader reader = new InputStreamReader(context.getAssets().open("suras.json"), StandardCharsets.UTF_8))
		{
			Suras suras = new Gson().fromJson(reader, Suras.class);
			return suras == null ? null : suras.getSurasName();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public List<String> getSuraNames(List suras)
	{
		List<String> names = new ArrayList<>();
		if(suras == null) return names;
		for(Object sura : suras)
		{
			// Every element must be a SurasName, otherwise the cast throws.
			names.add(((SurasName) sura).getName());
		}
		return names;
	}
}
