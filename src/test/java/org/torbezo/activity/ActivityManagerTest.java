/*
 * Checks that launching GameActivity stores it as ActivityManager.mActivity, and that exitGame on
 * a manager built from that activity finishes it.
 */
package org.torbezo.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

	@Test
	public void gamePublishesItselfAndExitGameFinishesIt() {
		// setup() runs onCreate, which is where the activity gets stored.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertSame(game, ActivityManager.mActivity);
		new ActivityManager(ActivityManager.mActivity).exitGame();
		assertTrue(game.isFinishing());
	}
}
