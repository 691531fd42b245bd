package com.rallabex.foobarcon;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.rallabex.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start command (not a test: surefire's patterns do not match the name):
 * the player's stand-in on a free loopback port, MainActivity started under Robolectric and
 * pointed at it; prints what the main screen shows and saves it as target/main-screen.png.
 * mvn -B test -Dtest=RunMainScreen -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunMainScreen {
	@Rule public StandInSupport support = new StandInSupport();

	@Test
	public void run() throws Exception {
		// the player is playing the first entry of its active playlist; the user has seen the drawer
		support.player.command("Start", "0");
		// Set again so the drawer does not cover the saved screen.
		com.rallabex.util.AppPrefs.getInstance().putBoolean("navigation_drawer_learned", true);
		MainActivity activity = support.launch();
		System.out.println("player stand-in on " + support.player.getAddress() + ", server setting " + com.rallabex.FooHttpControl.FooControlService.getServerIp());
		// Waits until pages exist and the open page's list has laid out rows. firstList returns
		// null until then.
		support.waitUntil(() -> activity.pagerAdapter.getCount() > 0 && firstList(activity) != null && firstList(activity).getChildCount() > 0);

		System.out.println("title: " + activity.getSupportActionBar().getTitle());
		StringBuilder tabs = new StringBuilder();
		for (int i = 0; i < activity.pagerAdapter.getCount(); i++)
			tabs.append(i == activity.viewPager.getCurrentItem() ? " [" : " ").append(activity.pagerAdapter.getPageTitle(i)).append(i == activity.viewPager.getCurrentItem() ? "]" : "");
		System.out.println("tabs:" + tabs);
		System.out.println("panel bar: " + StandInSupport.text(activity.nowPlayingPanel.findViewById(R.id.text1)) + " / " + StandInSupport.text(activity.nowPlayingPanel.findViewById(R.id.text2)));
		AbsListView list = firstList(activity);
		System.out.println("rows of the open tab:");
		// At most eight rows are printed, and only those laid out.
		for (int i = 0; i < list.getChildCount() && i < 8; i++)
			System.out.println("  " + StandInSupport.text(list.getChildAt(i)));

		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog shown: " + StandInSupport.text(dialog.getWindow().getDecorView()));

		View screen = activity.getWindow().getDecorView();
		// Sized to the window. With the configured qualifiers that is up to 720x1280 px (360x640
		// dp at 2x).
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		// target may not exist when this runs on its own.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}

	/** The first list of the open page that shows rows. */
	private static AbsListView firstList(MainActivity activity) {
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag(Utils.makeSwitcherTag(activity.viewPager.getId(), activity.viewPager.getCurrentItem()));
		// Null while the page or its view is not built yet, which waitUntil above relies on.
		return page == null || page.getView() == null ? null : StandInSupport.findView(page.getView(), AbsListView.class);
	}
}
