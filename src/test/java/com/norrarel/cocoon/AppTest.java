/*
 * Robolectric tests that load the built app's resources and manifest and check that they fit
 * together. They check that every generated R id resolves back to its own type and name, and that
 * the manifest points at the expected label, icons and theme. They also check that themes resolve
 * key attributes to the expected resources, and that the packaged icon images and fonts are
 * readable. All tests read the same Application and Resources and share no other state, so they
 * can run in any order.
 */
package com.norrarel.cocoon;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.*;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  /**
   * Builds a one-element attribute array and reads index 0, so the result is the resource id the
   * style gives that attribute, or 0 if the style does not set it, which fails any equality check
   * below.
   */
  private int themed(int style, int attr) {
    return app.obtainStyledAttributes(style, new int[] {attr}).getResourceId(0, 0);
  }

  @Test
  public void everyIdNamesItsResource() throws Exception {
    for (Class<?> type : R.class.getClasses()) {
      String t = type.getSimpleName();
      for (Field f : type.getFields()) {
        // Style resources are named with dots while their R fields use underscores, so
        // Theme_App_SplashScreen must become Theme.App.SplashScreen before comparing; other types
        // keep the field name unchanged.
        String name = t.equals("style") ? f.getName().replace('_', '.') : f.getName();
        assertEquals("com.norrarel.cocoon:" + t + "/" + name, res.getResourceName(f.getInt(null)));
      }
    }
  }

  @Test
  public void appStartsFromItsManifest() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals(R.string.app_name, info.labelRes);
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.mipmap.ic_launcher_round, info.roundIconRes);
    assertEquals(R.style.AppTheme, info.theme);
    // The cast throws, failing the test, unless the launcher icon is adaptive with a plain colour
    // background.
    AdaptiveIconDrawable icon = (AdaptiveIconDrawable) info.loadIcon(app.getPackageManager());
    assertEquals(app.getColor(R.color.iconBackground), ((ColorDrawable) icon.getBackground()).getColor());
  }

  @Test
  public void appThemeGivesPrimaryColourAndTextField() {
    assertEquals(R.color.colorPrimary, themed(R.style.AppTheme, android.R.attr.colorPrimary));
    assertEquals(R.drawable.rn_edit_text_material, themed(R.style.AppTheme, android.R.attr.editTextBackground));
    assertTrue(app.getDrawable(R.drawable.rn_edit_text_material) instanceof InsetDrawable);
  }

  @Test
  public void splashScreenShowsItsBackground() {
    assertEquals(R.drawable.ic_launcher_background, themed(R.style.Theme_App_SplashScreen, android.R.attr.windowBackground));
    LayerDrawable splash = (LayerDrawable) app.getDrawable(R.drawable.ic_launcher_background);
    // Layer 0 is the bottom layer and must be a solid colour equal to splashscreen_background.
    assertEquals(app.getColor(R.color.splashscreen_background), ((ColorDrawable) splash.getDrawable(0)).getColor());
    assertEquals("contain", app.getString(R.string.expo_splash_screen_resize_mode));
  }

  @Test
  public void settingsPointAtThisMachine() {
    assertEquals("localhost", app.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
    assertTrue(app.getString(R.string.google_app_id).contains(app.getString(R.string.gcm_defaultSenderId)));
  }

  @Test
  public void navigationIconsDecode() throws Exception {
    for (Field f : R.drawable.class.getFields()) {
      // Only drawables whose field names start with "_node" are checked; decodeResource returns
      // null for data it cannot decode, so getWidth then throws and the test fails.
      if (f.getName().startsWith("_node")) assertTrue(BitmapFactory.decodeResource(res, f.getInt(null)).getWidth() > 0);
    }
  }

  @Test
  public void iconFontsAreTrueTypeAndKept() throws Exception {
    for (Field f : R.raw.class.getFields()) {
      if (f.getName().startsWith("_node")) {
        // DataInputStream reads the first four bytes big-endian, and a TrueType file starts with
        // version 0x00010000.
        assertEquals(0x00010000, new DataInputStream(res.openRawResource(f.getInt(null))).readInt());
      }
    }
    // The keep resource must list the wildcard pattern covering the "_node" raw fonts checked
    // above.
    assertTrue(new String(res.openRawResource(R.raw.keep).readAllBytes()).contains("@raw/_node_modules_*"));
  }
}
