/*
 * A process-wide store mapping string keys to any objects in a HashMap, shared through one eagerly
 * created instance; put replaces any earlier value for the same key.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

// Simple shared key-value store
public class KeyValueStore
{
	private final Map map;

	private static final KeyValueStore INSTANCE = new KeyValueStore();

	public static KeyValueStore getInstance()
	{
		return INSTANCE;
	}

	public KeyValueStore()
	{
		map = new HashMap<>();
	}

	// Put object into registry
	public void put(String key, Object value)
	{
		this.map.put(key, value);
	}
}
