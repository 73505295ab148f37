/*
 * Stand-in for the Xposed framework (not served): resources of a hooked package that keep the
 * replacements and layout hooks they are given and answer with them. The host's part (a test, the
 * start example) runs the layout hooks of an inflated view through runLayoutHooks.
 */
package android.content.res;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XResources extends Resources {
	private static XResources system;
	private final Map<String, Object> replacements = new HashMap<>();
	private final Map<Integer, Object> idReplacements = new HashMap<>();
	private final Map<String, List<XC_LayoutInflated>> layoutHooks = new HashMap<>();

	public XResources(Resources base) {
		super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
	}

	public static synchronized XResources getSystem() {
		if (system == null) {
			system = new XResources(Resources.getSystem());
		}
		return system;
	}

	public static void setSystemWideReplacement(String pkg, String type, String name, Object replacement) {
		getSystem().setReplacement(pkg, type, name, replacement);
	}

	private static String key(String pkg, String type, String name) {
		return pkg + ":" + type + "/" + name;
	}

	/**
	 * Any name is kept here without a lookup; Xposed resolves it to an id first and throws
	 * NotFoundException when the resource does not exist.
	 */
	public synchronized void setReplacement(String pkg, String type, String name, Object replacement) {
		replacements.put(key(pkg, type, name), replacement);
	}

	/**
	 * The module's id comes back unchanged here; Xposed instead returns a new fake id that it maps
	 * to the module's resource.
	 */
	public synchronized int addResource(Resources res, int id) {
		idReplacements.put(id, new XResForwarder(res, id));
		return id;
	}

	/** The replacement kept for this id, or null. */
	public synchronized Object getReplacement(int id) {
		if (idReplacements.containsKey(id)) {
			return idReplacements.get(id);
		}
		if (replacements.isEmpty()) {
			return null;
		}
		try {
			return replacements.get(getResourceName(id));
		} catch (NotFoundException e) {
			return null;
		}
	}

	/**
	 * As with setReplacement, the name is not checked here, while Xposed throws NotFoundException
	 * for a layout that does not exist.
	 */
	public synchronized XC_LayoutInflated.Unhook hookLayout(String pkg, String type, String name, XC_LayoutInflated callback) {
		String key = key(pkg, type, name);
		List<XC_LayoutInflated> list = layoutHooks.get(key);
		if (list == null) {
			list = new ArrayList<>();
			layoutHooks.put(key, list);
		}
		list.add(callback);
		return callback.new Unhook(this, key);
	}

	public synchronized void unhookLayout(String key, XC_LayoutInflated callback) {
		List<XC_LayoutInflated> list = layoutHooks.get(key);
		if (list != null) {
			list.remove(callback);
		}
	}

	/** Runs the layout hooks kept for the layout id on its inflated view, as the framework does. */
	public void runLayoutHooks(int layoutId, View view) {
		List<XC_LayoutInflated> list;
		synchronized (this) {
			list = layoutHooks.get(getResourceName(layoutId));
			list = list == null ? new ArrayList<XC_LayoutInflated>() : new ArrayList<>(list);
		}
		XC_LayoutInflated.LayoutInflatedParam param = new XC_LayoutInflated.LayoutInflatedParam();
		param.view = view;
		param.res = this;
		for (XC_LayoutInflated hook : list) {
			try {
				hook.handleLayoutInflated(param);
			} catch (Throwable t) {
				XposedBridge.log(t);
			}
		}
	}

	@Override
	public CharSequence getText(int id) throws NotFoundException {
		Object r = getReplacement(id);
		if (r instanceof CharSequence) {
			return (CharSequence) r;
		}
		if (r instanceof XResForwarder) {
			return ((XResForwarder) r).getResources().getText(((XResForwarder) r).getId());
		}
		return super.getText(id);
	}

	@Override
	public String getString(int id) throws NotFoundException {
		return getText(id).toString();
	}

	@Override
	public int getInteger(int id) throws NotFoundException {
		Object r = getReplacement(id);
		if (r instanceof Integer) {
			return (Integer) r;
		}
		if (r instanceof XResForwarder) {
			return ((XResForwarder) r).getResources().getInteger(((XResForwarder) r).getId());
		}
		return super.getInteger(id);
	}

	@Override
	public boolean getBoolean(int id) throws NotFoundException {
		Object r = getReplacement(id);
		if (r instanceof Boolean) {
			return (Boolean) r;
		}
		if (r instanceof XResForwarder) {
			return ((XResForwarder) r).getResources().getBoolean(((XResForwarder) r).getId());
		}
		return super.getBoolean(id);
	}

	@Override
	public int getColor(int id, Theme theme) throws NotFoundException {
		Object r = getReplacement(id);
		if (r instanceof Integer) {
			return (Integer) r;
		}
		if (r instanceof XResForwarder) {
			return ((XResForwarder) r).getResources().getColor(((XResForwarder) r).getId(), null);
		}
		return super.getColor(id, theme);
	}

	@Override
	public float getDimension(int id) throws NotFoundException {
		Object r = getReplacement(id);
		if (r instanceof DimensionReplacement) {
			return ((DimensionReplacement) r).getDimension(getDisplayMetrics());
		}
		if (r instanceof XResForwarder) {
			return ((XResForwarder) r).getResources().getDimension(((XResForwarder) r).getId());
		}
		return super.getDimension(id);
	}

	@Override
	public int getDimensionPixelSize(int id) throws NotFoundException {
		Object r = getReplacement(id);
		if (r instanceof DimensionReplacement || r instanceof XResForwarder) {
			float f = getDimension(id);
			int size = (int) (f + 0.5f);
			return size != 0 ? size : (f == 0 ? 0 : (f > 0 ? 1 : -1));
		}
		return super.getDimensionPixelSize(id);
	}

	@Override
	public int getDimensionPixelOffset(int id) throws NotFoundException {
		Object r = getReplacement(id);
		if (r instanceof DimensionReplacement || r instanceof XResForwarder) {
			return (int) getDimension(id);
		}
		return super.getDimensionPixelOffset(id);
	}

	@Override
	public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
		Object r = getReplacement(id);
		if (r instanceof DrawableLoader) {
			try {
				Drawable d = ((DrawableLoader) r).newDrawable(this, id);
				if (d != null) {
					return d;
				}
			} catch (Throwable t) {
				XposedBridge.log(t);
			}
		} else if (r instanceof Integer) {
			return new ColorDrawable((Integer) r);
		} else if (r instanceof XResForwarder) {
			return ((XResForwarder) r).getResources().getDrawable(((XResForwarder) r).getId(), null);
		}
		return super.getDrawable(id, theme);
	}

	@Override
	public String[] getStringArray(int id) throws NotFoundException {
		Object r = getReplacement(id);
		if (r instanceof String[]) {
			return (String[]) r;
		}
		if (r instanceof XResForwarder) {
			return ((XResForwarder) r).getResources().getStringArray(((XResForwarder) r).getId());
		}
		return super.getStringArray(id);
	}

	@Override
	public int[] getIntArray(int id) throws NotFoundException {
		Object r = getReplacement(id);
		if (r instanceof int[]) {
			return (int[]) r;
		}
		if (r instanceof XResForwarder) {
			return ((XResForwarder) r).getResources().getIntArray(((XResForwarder) r).getId());
		}
		return super.getIntArray(id);
	}

	/** A dimension given as a value and a TypedValue unit. */
	public static class DimensionReplacement {
		private final float value;
		private final int unit;

		public DimensionReplacement(float value, int unit) {
			this.value = value;
			this.unit = unit;
		}

		public float getDimension(DisplayMetrics metrics) {
			return TypedValue.applyDimension(unit, value, metrics);
		}
	}

	/** Makes a drawable for a replaced id each time it is asked for. */
	public abstract static class DrawableLoader {
		public DrawableLoader() {
		}

		public abstract Drawable newDrawable(XResources res, int id) throws Throwable;
	}
}
