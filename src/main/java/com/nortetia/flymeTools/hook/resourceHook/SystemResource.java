/*
 * Walks every parse event of the framework's operators XML resource when the zygote starts,
 * stopping at the end of the document. Start tags are matched by name against long and short.
 * Parser and read errors are printed rather than thrown.
 */
package com.nortetia.flymeTools.hook.resourceHook;

import android.content.res.Resources;
import android.content.res.XResources;
import android.content.res.XmlResourceParser;

import com.nortetia.flymeTools.hook.HookEntrance;

import de.robv.android.xposed.IXposedHookZygoteInit;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SystemResource implements HookEntrance.IInitZygoteHook {

  @Override
  public void initHook(IXposedHookZygoteInit.StartupParam startupParam, Resources mResources) {
    int resId = XResources.getSystem().getIdentifier("operators", "xml", "android");
    XmlResourceParser xrp = XResources.getSystem().getXml(resId);
    try {
      while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
        if (xrp.getEventType() == XmlResourceParser.START_TAG) {
          String tagname = xrp.getName();
          if (tagname.equals("long")) {
          } else if (tagname.equals("short")) {
          }
        }
        // Advancing after every event, tag or not, is what moves the loop toward END_DOCUMENT;
        // without it the loop would repeat the same event.
        xrp.next();
      }
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
