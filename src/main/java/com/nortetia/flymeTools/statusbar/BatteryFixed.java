/*
 * Lets the user preview and tune where a status-bar battery fill image sits inside its background,
 * then saves the result to a preferences file that is copied to external storage. onCreate loads
 * the background and fill images for the exact screen density from a theme folder, plus any saved
 * config, and falls back to bundled resources. The listener classes and the volume keys change the
 * shared fields: direction, clip mode and four pixel insets. Each change rebuilds the layered
 * preview through updateBatteryLayers. Saving only works after the theme images have loaded, and
 * it converts the pixel insets back to dp.
 */
package com.nortetia.flymeTools.statusbar;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.nortetia.util2.DensityUtils;
import com.nortetia.util2.DrawableDir;
import com.nortetia.util2.DrawableDirResolver;
import com.nortetia.util2.NinePatchLoader;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.util2.WindowUtils;
import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BaseActivity;
import com.nortetia.xposed.resourceHook.SystemUIResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BatteryFixed extends BaseActivity {
    /**
     * These are the four edge selectors. The one whose background is at level 10000 marks the edge
     * that adjustInsets changes; InsetTouchListener sets the touched one to 10000 and the other
     * three to 0.
     */
    View leftView, rightView, topView, bottomView;
    /**
     * Preview stack: layer 0 is the background image and layer 1 is the fill wrapped in a clip or
     * scale drawable. The stack is replaced, not edited, on every rebuild, and LevelSeekListener
     * reads it.
     */
    LayerDrawable batteryLayers;
    /**
     * Gravity the fill is anchored to. It also picks the clip orientation and is saved as a word
     * such as "right".
     */
    int direction = Gravity.RIGHT;
    private CheckBox clipModeCheck;
    private SeekBar percentageBar;
    private ImageView batteryImage;
    private Drawable coreDrawable;
    /**
     * Pixel insets of the fill layer inside the background. adjustInsets keeps them at zero or
     * above, and they are saved as dp.
     */
    private int leftInset = 0, rightInset = 0, topInset = 0, bottomInset = 0;
    private RadioGroup directionGroup;
    /**
     * Set only after the theme images load successfully. It guards saving, so bundled fallback
     * values are never written out.
     */
    private boolean configLoaded = false;

    /**
     * Rebuilds the preview. A ClipDrawable crops the fill and a ScaleDrawable shrinks it, both
     * toward direction. Seek bar progress times 100 becomes the drawable level, so progress 42
     * gives level 4200.
     */
    final void updateBatteryLayers() {
        Drawable drawable;
        if (clipModeCheck.isChecked()) {
            drawable = new ClipDrawable(coreDrawable, direction,
                    (direction == Gravity.LEFT || direction == Gravity.RIGHT) ?
                            ClipDrawable.HORIZONTAL : ClipDrawable.VERTICAL);
        } else {
            // Width scale 1 and height scale 0 make a lower level shrink only the width, anchored
            // at direction.
            drawable = new ScaleDrawable(coreDrawable, direction, 1, 0);
        }
        drawable.setLevel(percentageBar.getProgress() * 100);

        // Layer 0 of the current stack is carried over, so a theme background loaded in onCreate
        // survives every rebuild. A new LayerDrawable is built because the wrapper type may have
        // changed.
        batteryLayers = new LayerDrawable(new Drawable[]{batteryLayers.getDrawable(0), drawable});
        // Inset arguments go in the order left, top, right, bottom.
        batteryLayers.setLayerInset(1, leftInset, topInset, rightInset, bottomInset);
        batteryImage.setImageDrawable(batteryLayers);
    }

    /**
     * Adds delta pixels to the inset of each highlighted edge (background level 10000) and clamps
     * it at zero. For example, a step of -1 from 0 stays at 0. The four checks are independent, so
     * every highlighted edge changes.
     */
    final void adjustInsets(int delta) {

        if (leftView.getBackground().getLevel() == 10000) {
            leftInset += delta;
            leftInset = leftInset > 0 ? leftInset : 0;
        }
        if (topView.getBackground().getLevel() == 10000) {
            topInset += delta;
            topInset = topInset > 0 ? topInset : 0;
        }
        if (rightView.getBackground().getLevel() == 10000) {
            rightInset += delta;
            rightInset = rightInset > 0 ? rightInset : 0;
        }
        if (bottomView.getBackground().getLevel() == 10000) {
            bottomInset += delta;
            bottomInset = bottomInset > 0 ? bottomInset : 0;
        }
        updateBatteryLayers();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_fixed);
        WindowUtils.initWindow(this);
        setTitle(R.string.battery_fixed);
        clipModeCheck = (CheckBox) findViewById(R.id.clip_mode);
        percentageBar = (SeekBar) findViewById(R.id.percentage);
        // Starts the preview full, so the whole fill is visible while the insets are tuned.
        percentageBar.setProgress(100);
        batteryImage = (ImageView) findViewById(R.id.battery);
        batteryImage.setDrawingCacheEnabled(false);
        // The layout's image drawable must be a LayerDrawable with at least two layers. Its layer
        // 1, the bundled fill, becomes the unwrapped coreDrawable.
        batteryLayers = (LayerDrawable) batteryImage.getDrawable();

        coreDrawable = batteryLayers.getDrawable(1);
        // Full level, so the raw fill draws completely before any wrapper applies its own level.
        coreDrawable.setLevel(10000);

        percentageBar.setOnSeekBarChangeListener(new LevelSeekListener(this));

        leftView = findViewById(R.id.left);
        // One shared touch listener lets any edge selector highlight itself and clear the other
        // three.
        InsetTouchListener touchListener = new InsetTouchListener(this);
        leftView.setOnTouchListener(touchListener);

        // Left is the edge adjusted first, before any selector is touched.
        leftView.getBackground().setLevel(10000);

        rightView = findViewById(R.id.right);
        rightView.setOnTouchListener(touchListener);

        topView = findViewById(R.id.top);
        topView.setOnTouchListener(touchListener);

        bottomView = findViewById(R.id.bottom);
        bottomView.setOnTouchListener(touchListener);

        ((Button) findViewById(R.id.add_pos)).setOnClickListener(new IncreaseClickListener(this));
        ((Button) findViewById(R.id.reduce_pos)).setOnClickListener(new DecreaseClickListener(this));

        directionGroup = (RadioGroup) findViewById(R.id.direction);

        directionGroup.setOnCheckedChangeListener(new DirectionChangeListener(this));

        clipModeCheck.setOnCheckedChangeListener(new ClipModeListener(this));
        // 加载底图
        File folder = new File(Environment.getExternalStorageDirectory(), "data/" + ThemeFiles.appDir + "/" + SystemUIResource.PACKAGE_NAME);
        // Images may sit directly in the theme package folder or in its res subfolder; res wins
        // when it exists.
        File resFolder = new File(folder, "res");
        if (resFolder.exists()) {
            folder = resFolder;
        }
        if (folder.exists()) {
            int systemDensityDpi = getResources().getDisplayMetrics().densityDpi;
            DrawableDir density = DrawableDirResolver.findDrawableDir(folder, getResources().getDisplayMetrics().densityDpi);

            // Only a drawable folder whose dpi equals the device density is used. Any other result
            // falls through to the bundled fallback below.
            if (density.dpi == systemDensityDpi) {
                File backgroundFile = new File(density.dir, "stat_sys_battery_background.png");
                File coreFile = new File(density.dir, "stat_sys_battery_core.9.png");
                // A nine-patch fill is preferred over a plain PNG with the same base name.
                if (!coreFile.exists()) {
                    coreFile = new File(density.dir, "stat_sys_battery_core.png");
                }
                if (coreFile.exists() && backgroundFile.exists()) {
                    try {
                        Bitmap background = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                        coreDrawable = NinePatchLoader.loadNinePatchFile(coreFile.getAbsolutePath(), getResources());
                        // Swaps the bundled background in layer 0, found by its id;
                        // updateBatteryLayers then carries it forward.
                        batteryLayers.setDrawableByLayerId(batteryLayers.getId(0), new BitmapDrawable(getResources(), background));
                        // The config sits in the package folder itself, not in res, so folder is
                        // reset here.
                        folder = new File(Environment.getExternalStorageDirectory(), "data/" + ThemeFiles.appDir + "/" + SystemUIResource.PACKAGE_NAME);
                        File configFile = new File(folder, "status_bar_config.xml");
                        if (configFile.exists()) {
                            try {
                                // Copies the saved XML into this app's shared-preferences
                                // directory, so getSharedPreferences below reads it under the name
                                // status_bar_config.
                                ThemeFiles.copyToFile(new FileInputStream(configFile), new File(getFilesDir().getParentFile(), PreferenceKeys.SHARED_PREFS_DIR + "/status_bar_config.xml"));

                                SharedPreferences sharedPreferences = getSharedPreferences("status_bar_config", MODE_PRIVATE);

                                // setChecked and check can fire ClipModeListener and
                                // DirectionChangeListener, so the preview may rebuild here before
                                // the insets are read. The rebuild after this block applies
                                // everything.
                                clipModeCheck.setChecked(sharedPreferences.getBoolean("battery_core_clip", false));

                                direction = StringUtils.parseGravity(sharedPreferences.getString("battery_core_direction", "right"));
                                // Each gravity checks the radio button named in the switch. An
                                // unknown value matches no case and leaves the group unchanged.
                                switch (direction) {
                                    case Gravity.LEFT:
                                        directionGroup.check(R.id.right_to_left);
                                        break;
                                    case Gravity.RIGHT:
                                        directionGroup.check(R.id.left_to_right);
                                        break;
                                    case Gravity.TOP:
                                        directionGroup.check(R.id.bottom_to_top);
                                        break;
                                    case Gravity.BOTTOM:
                                        directionGroup.check(R.id.top_to_bottom);
                                        break;
                                }

                                // Insets are stored in dp and converted to pixels for this screen;
                                // a missing key gives 0.
                                leftInset = DensityUtils.dpToPx(this, sharedPreferences.getFloat("battery_core_left", 0));
                                rightInset = DensityUtils.dpToPx(this, sharedPreferences.getFloat("battery_core_right", 0));
                                topInset = DensityUtils.dpToPx(this, sharedPreferences.getFloat("battery_core_top", 0));
                                bottomInset = DensityUtils.dpToPx(this, sharedPreferences.getFloat("battery_core_bottom", 0));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Final rebuild with the loaded state. It also runs when no config file
                        // exists, using zero insets and the defaults.
                        updateBatteryLayers();
                        configLoaded = true;
                        // Returning here skips the not-found toast and the resource fallback.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Fallback: bundled inset dimensions and fill. No rebuild happens here, so the preview
        // keeps the layout's own stack until the first control change.
        Toast.makeText(this, R.string.not_found_picture, Toast.LENGTH_LONG).show();
        leftInset = getResources().getDimensionPixelSize(R.dimen.c_battery_core_left);
        topInset = getResources().getDimensionPixelSize(R.dimen.c_battery_core_top);
        rightInset = getResources().getDimensionPixelSize(R.dimen.c_battery_core_right);
        bottomInset = getResources().getDimensionPixelSize(R.dimen.c_battery_core_bottom);
        coreDrawable = getResources().getDrawable(R.drawable.c_stat_sys_battery_core);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single, always-visible save action. Its " save" text is replaced at once by the backup
        // string title.
        MenuItem item = menu.add(0, 0, 0, " save");
        item.setIcon(R.drawable.ic_backup);
        item.setTitle(R.string.data_backup);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys step the highlighted inset by one pixel and are consumed. Other keys go to
        // the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    adjustInsets(1);
                    return true;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    adjustInsets(-1);
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item triggers the save, but only once configLoaded is set. The method
        // returns false either way.
        if (configLoaded) {
            SharedPreferences.Editor editor = getSharedPreferences("status_bar_config", MODE_PRIVATE).edit();
            editor.putBoolean("battery_core_clip", clipModeCheck.isChecked());
            // Pixels are converted back to dp, mirroring the load, so saved values carry across
            // densities.
            editor.putFloat("battery_core_left", DensityUtils.pxToDp(this, leftInset));
            editor.putFloat("battery_core_right", DensityUtils.pxToDp(this, rightInset));
            editor.putFloat("battery_core_top", DensityUtils.pxToDp(this, topInset));
            editor.putFloat("battery_core_bottom", DensityUtils.pxToDp(this, bottomInset));

            String directionStr;
            // Unknown gravity values are saved as "right", the same default used when loading.
            switch (direction) {
                case Gravity.LEFT:
                    directionStr = "left";
                    break;
                case Gravity.RIGHT:
                    directionStr = "right";
                    break;
                case Gravity.TOP:
                    directionStr = "top";
                    break;
                case Gravity.BOTTOM:
                    directionStr = "bottom";
                    break;
                default:
                    directionStr = "right";
                    break;
            }
            editor.putString("battery_core_direction", directionStr);
            // commit writes synchronously, so the preferences XML is on disk before it is copied
            // out below.
            editor.commit();

            File configFile = new File(new File(Environment.getExternalStorageDirectory(), "data/" + ThemeFiles.appDir + "/" + SystemUIResource.PACKAGE_NAME), "status_bar_config.xml");
            try {
                // Copies the app's preferences file back to the theme package folder, where
                // onCreate reads it next time. An IOException shows the failure toast.
                ThemeFiles.copyToFile(new FileInputStream(new File(getFilesDir().getParentFile(), PreferenceKeys.SHARED_PREFS_DIR + "/status_bar_config.xml")), configFile);

                Toast.makeText(this, R.string.saved_successfully, Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                Toast.makeText(this, R.string.saved_failed, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        return false;
    }
}
