/*
 * Opens the menu from the launcher intent the package manager resolves, so the manifest's launcher
 * entry is checked too. Each button click is read back from the intent Robolectric records in
 * place of starting an activity, and that intent then builds the screen it names.
 */
package com.hz.game.hzdadishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The menu and what its buttons open, through the activities the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage("com.hz.game.hzdadishu");
	/**
	 * JUnit makes a new instance per test, so each test gets its own freshly set-up menu.
	 */
	private final HzdadishuActivity menu = Robolectric.buildActivity(HzdadishuActivity.class, launch)
			.setup().get();

	/**
	 * Returns the intent the click recorded and takes it off the shadow's queue; a click that
	 * starts nothing yields null.
	 */
	private Intent click(int buttonId) {
		menu.findViewById(buttonId).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void menuOpensFromTheLauncherWithFourButtons() {
		assertEquals(HzdadishuActivity.class.getName(), launch.getComponent().getClassName());
		int[] ids = { R.id.start_button, R.id.instructions_button, R.id.exit_button, R.id.about_button };
		for (int id : ids) {
			Button b = (Button) menu.findViewById(id);
			assertTrue(b.getText().length() > 0);
		}
	}

	@Test
	public void startOpensTheGameOverTheMenu() {
		Intent i = click(R.id.start_button);
		assertEquals(DadishuPlay.class.getName(), i.getComponent().getClassName());
		DadishuPlay play = Robolectric.buildActivity(DadishuPlay.class, i).setup().get();
		assertTrue(play.findViewById(R.id.game_view) instanceof DadishuSV);
		// Starting the game leaves the menu running beneath it.
		assertTrue(!menu.isFinishing());
	}

	@Test
	public void instructionsShowTheirTextAndGoBack() {
		checkPage(click(R.id.instructions_button), Instruction.class, R.id.InstructionsImageView,
				R.id.instruction_content, R.string.instruction_content);
	}

	@Test
	public void aboutShowsItsTextAndGoesBack() {
		checkPage(click(R.id.about_button), About.class, R.id.AboutImageView, R.id.about_content,
				R.string.about_content);
	}

	@Test
	public void exitFinishesTheMenu() {
		menu.findViewById(R.id.exit_button).performClick();
		assertTrue(menu.isFinishing());
	}

	/**
	 * A page passes if it is the intent's target, shows an image and the expected string resource,
	 * and finishes on back.
	 */
	private void checkPage(Intent i, Class<? extends Activity> page, int imageId, int textId, int stringId) {
		assertEquals(page.getName(), i.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(page, i).setup().get();
		assertNotNull(((ImageView) a.findViewById(imageId)).getDrawable());
		assertEquals(a.getString(stringId), ((TextView) a.findViewById(textId)).getText().toString());
		a.findViewById(R.id.back_button).performClick();
		assertTrue(a.isFinishing());
	}
}
