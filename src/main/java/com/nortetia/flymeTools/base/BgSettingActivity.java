/*
 * Lets the user choose a background image for portrait or landscape and set its opacity. pickImage
 * asks the system for an image under request 1. The result dialog then either starts a crop that
 * writes to the temp file under request 2, whose output is copied to the background file, or
 * copies the chosen image there directly; both paths end in applyBackground. The package's
 * listener classes read and write this activity's package-private fields, and subclasses supply
 * the temp file, the per-orientation output file and the opacity preference key.
 */
package com.nortetia.flymeTools.base;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortetia.util2.ThemeFiles;
import com.nortetia.util2.WindowUtils;
import com.nortetia.flymeTools.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class BgSettingActivity extends BaseActivity {
  /**
   * 背景图像视图
   */
  ImageView pictureView;
  /**
   * 背景透明度设置
   */
  private SeekBar transparencySeekBar;
  /**
   * 添加图片按钮，只有当用户没有设置背景图像时，该按钮才显示
   */
  private ImageButton addImageButton;
  /**
   * 背景图像文件
   */
  File backgroundFile=null;

  /**
   * 是否是横屏
   */
  boolean horizontalScreen=false;

  /**
   * Created only when an action bar exists, together with the button that opens it.
   */
  PopupMenu rotationMenu;
  /**
   * The default shared preferences and, below, the opacity key are both set in onCreate; the seek
   * bar listener uses them to save the alpha.
   */
  SharedPreferences prefs;
  String prefKey ;
  /**
   * Crop target from getTempFile, set in onCreate so it is ready before any crop result arrives.
   */
  File cropOutputFile;

  /**
   * 显示或隐藏“添加图片”按钮
   */
  final void refreshBackground() {
    // Reassigns backgroundFile for the current orientation. applyBackground and the delete action
    // act on whatever file this last chose, so it must run after each orientation change.
    backgroundFile=getOutputFile(horizontalScreen);
    if (backgroundFile.exists()){
      addImageButton.setVisibility(View.GONE);
      Drawable picture= BitmapDrawable.createFromPath(backgroundFile.getAbsolutePath());
      pictureView.setImageDrawable(picture);
    }else{
      addImageButton.setVisibility(View.VISIBLE);
      pictureView.setImageDrawable(null);
    }
  }

  final void pickImage() {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT); // 通过'系统选择'窗口取得接口路径
    startActivityForResult(intent, 1);
  }


  final void applyBackground() {
    // Makes the file readable by every user; if that fails, the view is left unchanged.
    if (backgroundFile.setReadable(true, false)){
      addImageButton.setVisibility(View.GONE);
      Drawable picture=BitmapDrawable.createFromPath(backgroundFile.getAbsolutePath());
      pictureView.setImageDrawable(picture);
      // Progress 0–100 maps to alpha 0–255, e.g. 50 gives 127.
      pictureView.setImageAlpha((int) (transparencySeekBar.getProgress()/100.0*255));
    }
  }

  protected abstract File getTempFile();
  protected abstract File getOutputFile(boolean isHorizontalScreen);
  protected abstract String getAlphaPreferenceKey();

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results skip both cases, while the superclass call below runs every
    // time.
    if (resultCode==RESULT_OK){
      switch (requestCode){
        case 1:{
          Uri uri=data.getData();
          // Asks whether to crop: yes launches the crop activity, and no copies the picked image
          // as it is.
          AlertDialog.Builder builder=new AlertDialog.Builder(this);

          builder.setTitle(R.string.cut_out_pictures);
          builder.setMessage(R.string.are_you_sure);

          builder.setPositiveButton(android.R.string.yes,new CropConfirmListener(this,uri));
          builder.setNegativeButton(android.R.string.no,new PickImageConfirmListener(this,uri));

          builder.show();
          break;
        }
        case 2:{
            // If the crop activity wrote no file, the background stays as it was.
            if (cropOutputFile.exists()){
              try {
                ThemeFiles.copyToFile(new FileInputStream(cropOutputFile),backgroundFile);
                applyBackground();
              } catch (FileNotFoundException e) {
                // A copy failure leaves the view as it was and says so.
                e.printStackTrace();
                android.widget.Toast.makeText(this, R.string.saved_failed, android.widget.Toast.LENGTH_SHORT).show();
              } catch (IOException e) {
                e.printStackTrace();
                android.widget.Toast.makeText(this, R.string.saved_failed, android.widget.Toast.LENGTH_SHORT).show();
              }
            }
          break;
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.background_setting);

    ActionBar actionBar = getActionBar();
    cropOutputFile=getTempFile();

    // The temp file's folder is created up front so the crop activity can write its output there.
    if (!cropOutputFile.getParentFile().exists()){
      cropOutputFile.getParentFile().mkdirs();
    }

    // 设置 ActionBar 的显示选项，这将影响 ActionBar 的外观和功能。 ActionBar.DISPLAY_SHOW_CUSTOM ：表示 ActionBar 将显示自定义的视图。
    if (actionBar!=null){

      //自定义一个 ActionBar 标题栏；
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      actionBar.setCustomView(R.layout.background_title);
      TextView textView=(TextView) actionBar.getCustomView().findViewById(R.id.title);
      textView.setText(getTitle());

      final ImageButton imageButton=(ImageButton) actionBar.getCustomView().findViewById(R.id.select_menu);
      rotationMenu=new PopupMenu(this,imageButton);
      Menu menu=rotationMenu.getMenu();
      MenuInflater menuInflater=getMenuInflater();
      menuInflater.inflate(R.menu.rotation_menu,menu);

      imageButton.setOnClickListener(new ShowPopupListener(this));
      rotationMenu.setOnMenuItemClickListener(new PopupMenuItemListener(this));
    }
    WindowUtils.setTranslucentStatus(this,true);

    pictureView=(ImageView) findViewById(R.id.picture);
    addImageButton=(ImageButton) findViewById(R.id.add_image);
    transparencySeekBar=(SeekBar) findViewById(R.id.bg_transparency);
    prefs= PreferenceManager.getDefaultSharedPreferences(this);

    prefKey=getAlphaPreferenceKey();
    // Stored opacity is an alpha of 0–255, defaulting to fully opaque; the slider shows it as a
    // percentage, e.g. 128 becomes 50.
    int opacity=prefs.getInt(prefKey,255);
    pictureView.setImageAlpha(opacity);

    transparencySeekBar.setProgress((int)((double)opacity/255.0*100));

    // Picks the portrait file first, since horizontalScreen starts false, and shows the add button
    // if that file does not exist.
    refreshBackground();

    addImageButton.setOnClickListener(new AddImageListener(this));
    transparencySeekBar.setOnSeekBarChangeListener(new TransparencySeekBarListener(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids 1 and 2 are the ones onOptionsItemSelected switches on.
    MenuItem addItem=menu.add(0,1,Menu.NONE,"add");
    addItem.setIcon(R.drawable.ic_create);
    addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    MenuItem deleteItem=menu.add(0,2,Menu.NONE,"delete");
    deleteItem.setIcon(R.drawable.ic_delete);
    deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()){
      // 选择图片
      case 1:
        pickImage();
        break;
      case 2:
        // Deletes only the current orientation's file; if the deletion fails, the image stays
        // shown.
        if (backgroundFile.delete()){
          addImageButton.setVisibility(View.VISIBLE);
          pictureView.setImageDrawable(null);
        }

    }
    // Returns false for every item, including the two handled here.
    return false;
  }


}
