package com.tools.earbooster.megaear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHost {

	@Test
	public void opensMainScreenWithMenuAndBoundService() {
		for (int id : new int[] { R.id.service_toogle, R.id.amplify_toogle, R.id.amplifierBar,
				R.id.volumeBar, R.id.banner })
			assertTrue(activity.findViewById(id).isShown());
		MenuItem share = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_share);
		assertTrue(MenuItemCompat.getActionProvider(share) instanceof ShareActionProvider);
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_rate_me));
		assertTrue(activity.serviceBound);
		assertSame(service, activity.audioService);
		assertEquals(service.isRunning(), activity.serviceToggle.isChecked());
		assertFalse(activity.serviceToggle.isChecked());
	}
}
