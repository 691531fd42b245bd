package com.rallabex.foobarcon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTmpTest {
	@Rule public StandInSupport app = new StandInSupport();

	@Test public void smoke() {
		System.out.println("APP " + RuntimeEnvironment.getApplication().getClass());
		MainActivity a = app.launch();
		System.out.println("running " + com.rallabex.FooHttpControl.FooControlService.isRunning());
		app.waitUntil(() -> a.pagerAdapter.getCount() > 0);
		System.out.println("pages " + a.pagerAdapter.getCount() + " title " + a.getSupportActionBar().getTitle());
	}
}
