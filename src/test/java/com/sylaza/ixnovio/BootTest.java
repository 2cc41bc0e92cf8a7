package com.sylaza.ixnovio;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BootTest extends AppTestBase {

	@Test
	public void splashReachesGuide() {
		HSplashActivity splash = Robolectric.buildActivity(HSplashActivity.class).setup().get();
		idle(600);
		waitFor(() -> splash.findViewById(R.id.pager).getVisibility() == android.view.View.VISIBLE);
		System.out.println("TEXTS " + texts(splash));
	}
}
