package com.sylaza.ixnovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the program as the launcher does: the application named in the manifest, then the
 * manifest's launcher screen, with every request going to the server set in ixnovio.server (default the stand-in
 * server at http://127.0.0.1:18080). It walks the first-run guide, taps its last page, prints each screen it reaches
 * with its visible texts (again when they change, and toasts and dialogs), and keeps the main looper running for
 * ixnovio.runSeconds seconds (unset or 0: until killed). Its name matches no test pattern, so `mvn test` leaves it out:
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dixnovio.server=http://127.0.0.1:18080
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private Activity screen;
	private String shownTexts;
	private Object shownToast, shownDialog;
	private boolean guideWalked;

	@Test
	public void run() throws Exception {
		// Read before AppTestBase is loaded, because its static block overwrites this property
		// with its own address.
		String server = System.getProperty("ixnovio.server", "http://127.0.0.1:18080");
		AppTestBase.idle(0); // loads AppTestBase, whose static setting is the tests' own: the start keeps the one it was given
		System.setProperty("ixnovio.server", server);
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("== application " + app.getClass().getName() + ", server " + System.getProperty("ixnovio.server"));
		show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

		long seconds = Long.getLong("ixnovio.runSeconds", 0);
		// Unset, 0 or a negative value runs until killed; 30 ends the loop 30000 ms from now.
		long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
		while (System.currentTimeMillis() < end) {
			AppTestBase.idle(100);
			Thread.sleep(100);
			// A screen's startActivity is only recorded, so this loop has to start each requested
			// screen itself.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				show(next);
				// Go round again so the new screen gets an idle pass before its guide or texts are
				// looked at.
				continue;
			}
			ViewPager pager = screen.findViewById(R.id.pager);
			// The guide is walked once per run, and only while its pager is actually on screen
			// with pages to count.
			if (!guideWalked && pager != null && pager.isShown() && pager.getAdapter() != null) {
				walkGuide(pager);
			}
			String texts = AppTestBase.texts(screen);
			// Printed only on change; show() resets shownTexts to null, so a new screen always
			// prints.
			if (!texts.equals(shownTexts)) {
				shownTexts = texts;
				System.out.println("   texts: " + texts);
			}
			Toast toast = ShadowToast.getLatestToast();
			// Compared by identity: a new toast with the same text prints again, and the same
			// toast prints once.
			if (toast != null && toast != shownToast) {
				shownToast = toast;
				System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A dismissed dialog that is still the latest one is not printed.
			if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
				shownDialog = dialog;
				System.out.println("   dialog: " + AppTestBase.texts(dialog.getWindow().getDecorView()));
			}
		}
	}

	/** Creates the screen the intent names, as the system would, and prints it. */
	private void show(Intent intent) throws Exception {
		// asSubclass throws if the intent names a class that is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		screen = Robolectric.buildActivity(cls, intent).setup().get();
		shownTexts = null;
		System.out.println("== screen " + cls.getSimpleName());
	}

	/** Shows the guide pages one after another, then taps the last one. */
	private void walkGuide(ViewPager pager) {
		// Set first, so a walk that throws is not retried on every loop pass.
		guideWalked = true;
		int count = pager.getAdapter().getCount();
		View page = null;
		for (int i = 0; i < count; i++) {
			// Without smooth scrolling the page is in place after the idle below.
			pager.setCurrentItem(i, false);
			AppTestBase.idle(100);
			for (int c = 0; c < pager.getChildCount(); c++) {
				View v = pager.getChildAt(c);
				// The current page is the child whose left edge equals the pager's scroll offset.
				// For example, with 480-pixel pages, page 2 is at scrollX 480.
				if (v.getLeft() == pager.getScrollX()) {
					page = v;
				}
			}
			// Each guide page must be an ImageView whose drawable was created from a resource, or
			// this cast or lookup fails.
			int image = shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId();
			System.out.println("   guide page " + (i + 1) + "/" + count + ": " + screen.getResources().getResourceEntryName(image));
		}
		System.out.println("   tap on the last guide page");
		// page holds the last page found, so it is set only if the guide has at least one page.
		page.performClick();
	}
}
