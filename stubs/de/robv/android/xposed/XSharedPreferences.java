/*
 * Stand-in for the Xposed framework (not served): read-only preferences of another package, read
 * from the XML file the app wrote (<data dir>/data/<package>/shared_prefs/<name>.xml, or the File
 * given). reload() rereads it; editing and listeners are refused, as the framework refuses them.
 */
package de.robv.android.xposed;

import android.content.SharedPreferences;
import android.os.Environment;

import com.android.internal.util.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class XSharedPreferences implements SharedPreferences {
	private final File file;
	private Map<String, Object> map = new HashMap<>();
	private long lastModified;

	public XSharedPreferences(File prefFile) {
		file = prefFile;
		load();
	}

	public XSharedPreferences(String packageName) {
		this(packageName, packageName + "_preferences");
	}

	public XSharedPreferences(String packageName, String prefFileName) {
		this(new File(Environment.getDataDirectory(), "data/" + packageName + "/shared_prefs/" + prefFileName + ".xml"));
	}

	@SuppressWarnings("unchecked")
	private synchronized void load() {
		Map<String, Object> loaded = null;
		if (file.canRead()) {
			try (InputStream in = new FileInputStream(file)) {
				loaded = (Map<String, Object>) (Map) XmlUtils.readMapXml(in);
			} catch (Exception e) {
				XposedBridge.log(e);
			}
		}
		map = loaded == null ? new HashMap<String, Object>() : loaded;
		lastModified = file.lastModified();
	}

	public File getFile() {
		return file;
	}

	/**
	 * Rereads the file every time; Xposed's reload rereads only when hasFileChanged reports a
	 * change.
	 */
	public synchronized void reload() {
		load();
	}

	/**
	 * Only the modification time is compared here; Xposed also compares the file's size.
	 */
	public synchronized boolean hasFileChanged() {
		return file.lastModified() != lastModified;
	}

	@Override
	public synchronized Map<String, ?> getAll() {
		return new HashMap<>(map);
	}

	@Override
	public synchronized String getString(String key, String defValue) {
		Object v = map.get(key);
		return v != null ? (String) v : defValue;
	}

	@Override
	@SuppressWarnings("unchecked")
	public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
		Object v = map.get(key);
		return v != null ? Collections.unmodifiableSet((Set<String>) v) : defValues;
	}

	@Override
	public synchronized int getInt(String key, int defValue) {
		Object v = map.get(key);
		return v != null ? (Integer) v : defValue;
	}

	@Override
	public synchronized long getLong(String key, long defValue) {
		Object v = map.get(key);
		return v != null ? (Long) v : defValue;
	}

	@Override
	public synchronized float getFloat(String key, float defValue) {
		Object v = map.get(key);
		return v != null ? (Float) v : defValue;
	}

	@Override
	public synchronized boolean getBoolean(String key, boolean defValue) {
		Object v = map.get(key);
		return v != null ? (Boolean) v : defValue;
	}

	@Override
	public synchronized boolean contains(String key) {
		return map.containsKey(key);
	}

	@Override
	public Editor edit() {
		throw new UnsupportedOperationException("read-only implementation");
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		throw new UnsupportedOperationException("listeners are not supported in this implementation");
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		throw new UnsupportedOperationException("listeners are not supported in this implementation");
	}
}
