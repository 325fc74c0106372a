// Stand-in for the app's asset cipher, whose decoder and key are not in this tree: the placeholder
// audio ships plain, so the asset's bytes are returned as they are. Only the members this app calls.
package crypto;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public abstract class AssetCipher
{
	public abstract static class Decoder
	{
		// The key is not used. Null when the asset cannot be read.
		public static byte[] decrypt(Context context, String path, String key)
		{
			try(InputStream in = context.getAssets().open(path))
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
				return out.toByteArray();
			}
			catch(Exception e)
			{
				return null;
			}
		}
	}
}
