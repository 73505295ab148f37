/*
 * Activity base that runs the shared WindowUtils window setup right after the platform's own
 * creation step.
 */
package com.nortetia.flymeTools.base;

import android.app.Activity;
import android.os.Bundle;

import com.nortetia.util2.WindowUtils;

public class BaseActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WindowUtils.initWindow(this);
  }
}
