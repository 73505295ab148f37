/*
 * Reads an Android values-style XML file with a pull parser and turns each string, color, dimen,
 * bool, integer, integer-array or string-array element into an Xposed resource replacement.
 * loadXml walks the events. A recognised start tag selects the matching ResReplace handler and
 * resets the name and collected values. The element's text, or the text of its item children, is
 * gathered into mTagValues, and the closing tag calls replace(), which passes the name and values
 * to the selected handler. Handlers write into mResources when it is set, and otherwise write
 * system-wide only for package "android".
 */
package com.nortetia.xposed.resourceHook;

import android.content.res.XResources;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import com.nortetia.util2.ArrayUtils;
import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlResourceLoad {

	/**
	 * The position of a tag in this array is the index setTagName uses to pick its handler from
	 * resReplaceList, so the two orders must stay aligned.
	 */
	private static String[] tags = { "string", "color", "dimen", "bool",
			"integer", "integer-array", "string-array" };

	private List resReplaceList = new ArrayList();

	private String mTagName;

	private String mResName;

	/**
	 * Holds the text for the current element: one entry for scalar tags and one per item for
	 * arrays. setTagName clears it.
	 */
	private List mTagValues = new ArrayList();

	String mPackageName;

	XResources mResources;

	/**
	 * The handler chosen by the last recognised start tag; it stays null until one is seen, and
	 * replace() does nothing while it is null.
	 */
	private ResReplace resReplace;

	/**
	 * res may be null; in that case only packageName "android" leads to any replacement, and it is
	 * applied system-wide.
	 */
	public XmlResourceLoad(XResources res, String packageName) {
		mResources = res;
		mPackageName = packageName;
		// order must match the tags array
		resReplaceList.add(new StringResReplace());
		resReplaceList.add(new ColorResReplace());
		resReplaceList.add(new DimenResReplace());
		resReplaceList.add(new BoolResReplace());
		resReplaceList.add(new IntegerResReplace());
		resReplaceList.add(new integerArrayResReplace());
		resReplaceList.add(new StringArrayResReplace());
	}

	protected void addValue(String value) {
		mTagValues.add(value);
	}

	/**
	 * loadXml(InputStream) catches its own parse and I/O exceptions, so the stream is closed after
	 * parsing unless close itself throws.
	 */
	public void loadXml(File resXmlPath) {

		FileInputStream fis;
		try {
			fis = new FileInputStream(resXmlPath);
			loadXml(fis);
			fis.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parse state lives in instance fields, so interleaved parses on one instance would mix their
	 * tags, names and values.
	 */
	public void loadXml(InputStream is) {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(is, "utf-8");
			int type = xmlPullParser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("item".equals(xmlPullParser.getName())) {
						// This extra next() consumes one event. For an element with no text, that
						// event is its own end tag, and the outer loop then never sees it.
						xmlPullParser.next();
						String value = xmlPullParser.getText();
						addValue(value);
					} else if (setTagName(xmlPullParser.getName())) {
						int sz = xmlPullParser.getAttributeCount();
						for (int i = 0; i < sz; i++) {

							// If there is no "name" attribute, mResName stays null and replace()
							// skips the element.
							if (xmlPullParser.getAttributeName(i).equals("name")) {
								mResName = xmlPullParser.getAttributeValue(i);

							}
						}

						// array values come from their <item> children
						if (!(xmlPullParser.getName().endsWith("array"))) {
							xmlPullParser.next();
							String value = xmlPullParser.getText();
							addValue(value);
						}

					}
					break;
				case XmlPullParser.END_TAG:

					// Only the end tags of entries in tags trigger replace(), so an array is
					// replaced once, after all its item values have been collected.
					if (ArrayUtils.indexOf(tags, xmlPullParser.getName()) != -1) {
						replace();
					}
					break;

				default:
					break;
				}
				type = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	protected void replace() {

		if (mPackageName == null || mTagValues == null
				|| mTagValues.size() <= 0 || mTagName == null
				|| mResName == null){
			return;
		}
		if(resReplace==null){
			return;
		}
		String[] values = new String[mTagValues.size()];
		for (int i = 0; i < mTagValues.size(); i++) {
			values[i] = (String) mTagValues.get(i);
			if ("@null".equals(values[i])) {
				values[i] = null;
			}
		}
		try {
		
			// Only the first value is checked, so a later "@null" entry reaches the handler as
			// null.
			if(values[0]==null){
				return;
			}
			Log.d("resReplace", "mTagName:" + mTagName + ",mResName:"
			+ mResName+",values:"+values[0]);
			
			// The handlers test the same two conditions again to choose between a per-resources
			// and a system-wide replacement.
			if (mResources != null || ("android".equals(mPackageName))) {
				resReplace.Replace(mResName, values);
			}
		} catch (Throwable e) {
			// Any failure inside a handler, such as a conversion error, is only printed, so
			// parsing continues with the next element.
			e.printStackTrace();

		}

	}

	/**
	 * Returns whether the tag is one of the supported types. When it is, the handler, tag name,
	 * value list and resource name are all reset for the new element.
	 */
	protected boolean setTagName(String tagName) {
		int index = ArrayUtils.indexOf(tags, tagName);
		boolean tagExist = (index != -1);
		if (tagExist) {
			resReplace=(ResReplace) resReplaceList.get(index);
			mTagName = tagName;
			mTagValues.clear();
			mResName = null;
		}
		return tagExist;
	}

	interface ResReplace {
		void Replace(String name, String[] values);
	}

	class StringResReplace implements ResReplace {

		@Override
		public void Replace(String resName, String[] values) {
			if (mResources != null) {

				mResources.setReplacement(mPackageName, "string", resName,
						values[0]);
			} else if ("android".equals(mPackageName)) {
				XResources.setSystemWideReplacement(mPackageName, "string", resName,
						values[0]);
			}
		}
	}

	public class ColorResReplace implements ResReplace {

		@Override
		public void Replace(String resName, String[] values) {
			if (mResources != null) {

				mResources.setReplacement(mPackageName, "color", resName,
						ColorUtils.parseColor(values[0], 0));
			} else if ("android".equals(mPackageName)) {
				XResources.setSystemWideReplacement(mPackageName, "color", resName,
						ColorUtils.parseColor(values[0], 0));
			}
		}
	}

	public class DimenResReplace implements ResReplace {

		@Override
		public void Replace(String resName, String[] values) {
			XResources.DimensionReplacement dimensionReplacement=null;
			
			// Suffixes are tested one after another, and a later match would overwrite an earlier
			// one. "12dp" strips two characters to "12" and becomes 12.0 with unit DIP. A value
			// with no recognised suffix leaves dimensionReplacement null, and nothing is replaced.
			String value=values[0].toLowerCase();
			if (value.endsWith("px")) {

				float pxsz = StringUtils.parseFloat(
						value.substring(
								0,
								value.length()-2), 0.0F);
				dimensionReplacement= new XResources.DimensionReplacement(
						pxsz, TypedValue.COMPLEX_UNIT_PX);
			
			}
			if (value.endsWith("dip")) {

				float dpsz = StringUtils.parseFloat(
						value.substring(
								0,
								value.length()-3), 0.0F);
				dimensionReplacement= new XResources.DimensionReplacement(
						dpsz, TypedValue.COMPLEX_UNIT_DIP);
			}

			if (value.endsWith("dp")) {

				float dpsz = StringUtils.parseFloat(
						value.substring(
								0,
								value.length()-2), 0.0F);
				dimensionReplacement = new XResources.DimensionReplacement(
						dpsz, TypedValue.COMPLEX_UNIT_DIP);

			}

			if (value.endsWith("sp")) {

				float spsz = StringUtils.parseFloat(
						value.substring(
								0,
								value.length()-2), 0.0F);
				dimensionReplacement = new XResources.DimensionReplacement(
				spsz, TypedValue.COMPLEX_UNIT_SP);
			
			}
			
			if (value.endsWith("mm")) {

				float mm = StringUtils.parseFloat(
						value.substring(
								0,
								value.length()-2), 0.0F);
				dimensionReplacement =new XResources.DimensionReplacement(
						mm, TypedValue.COMPLEX_UNIT_MM);


			}
			if (value.endsWith("pt")) {

				float pt = StringUtils.parseFloat(
						value.substring(
								0,
								value.length()-2), 0.0F);
				dimensionReplacement = new XResources.DimensionReplacement(
						pt, TypedValue.COMPLEX_UNIT_PT);

			}
			if (value.endsWith("in")) {

				// This uses the original-case string, but its length equals that of the lowercased
				// value, so the same characters are cut.
				float inch = StringUtils.parseFloat(values[0].substring(0,
						value.length()-2), 0.0F);
				dimensionReplacement= new XResources.DimensionReplacement(
						inch, TypedValue.COMPLEX_UNIT_IN);
				

			}
			if (dimensionReplacement != null) {
				if (mResources != null) {
					mResources.setReplacement(mPackageName, "dimen",
							resName, dimensionReplacement);
				} else if ("android".equals(mPackageName)) {
					XResources.setSystemWideReplacement(mPackageName,
							"dimen", resName, dimensionReplacement);
				}
			}

		}
	}

	public class BoolResReplace implements ResReplace {

		@Override
		public void Replace(String resName, String[] values) {
			// Only the exact lowercase "true" gives true; "TRUE" or "1" give false.
			if (mResources != null) {

				mResources.setReplacement(mPackageName, "bool", resName,
						"true".equals(values[0]));
			} else if ("android".equals(mPackageName)) {
				XResources.setSystemWideReplacement(mPackageName, "bool", resName,
						"true".equals(values[0]));
			} 
		}
	}

	public class IntegerResReplace implements ResReplace {

		@Override
		public void Replace(String resName, String[] values) {
			if (mResources != null) {

				mResources.setReplacement(mPackageName, "integer",
						resName, StringUtils.parseInt(values[0], 0));
			} else if ("android".equals(mPackageName)) {
				XResources.setSystemWideReplacement(mPackageName, "integer",
						resName, StringUtils.parseInt(values[0], 0));
			}
		}
	}

	public class integerArrayResReplace implements ResReplace {

		@Override
		public void Replace(String resName, String[] values) {
			// Every entry is parsed, including entries that replace() set to null from "@null".
			int[] intValues = new int[values.length];
			for (int i = 0; i < values.length; i++) {

				intValues[i] = StringUtils.parseInt(values[i], 0);
			}
			if (mResources != null) {

				mResources.setReplacement(mPackageName, "integer-array",
						resName, intValues);
			} else if ("android".equals(mPackageName)) {

				XResources.setSystemWideReplacement(mPackageName, "integer-array",
						resName, intValues);
			}

		}
	}

	public class StringArrayResReplace implements ResReplace {

		@Override
		public void Replace(String resName, String[] values) {
			if (mResources != null) {

				// String arrays are registered under the resource type "array", not under the tag
				// name "string-array".
				mResources.setReplacement(mPackageName, "array",
						resName, values);
			} else if ("android".equals(mPackageName)) {
				XResources.setSystemWideReplacement(mPackageName, "array",
						resName, values);
			}
		}
	}

}
