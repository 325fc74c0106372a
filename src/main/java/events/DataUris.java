package events;

import android.net.Uri;

// A Uri naming audio held in memory; the data source reads the bytes, not this Uri.
public abstract class DataUris
{
	public static Uri fromBytes(byte[] bytes)
	{
		return Uri.parse("memory:///audio/" + bytes.length + ".mp3");
	}
}
