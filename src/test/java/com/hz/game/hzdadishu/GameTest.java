/*
 * Drives the game activity under Robolectric, with the view's holder supplied by
 * ShadowDeviceSurface so WallThread gets canvases to draw on and a frame count the tests can wait
 * on. startGame builds DadishuPlay, takes its DadishuSV and WallThread, and creates a 480 by 800
 * surface, which sets the thread drawing; stopGame destroys that surface and restores the static
 * sound flag. Tests read and write WallThread's private fields by name through get and set, put
 * moles up with place, and poll with await until the game thread catches up. place, set and
 * molesUp hold the holder's monitor while they touch those fields.
 */
package com.hz.game.hzdadishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Array;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.hz.game.hzdadishu.models.BrownMole;
import com.hz.game.hzdadishu.models.GoldMole;
import com.hz.game.hzdadishu.models.GreyMole;
import com.hz.game.hzdadishu.models.RedMole;

/**
 * The game screen as the manifest starts it, its WallThread drawing on the
 * surface stand-in. Moles are placed through WallThread's private state where chance would
 * otherwise decide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceSurface.class)
public class GameTest {
	/**
	 * Registered in startGame with a 100 ms duration and no preparation delay, so a player the
	 * game points at this resource can be prepared and started; the hit test checks the last
	 * player's source against it.
	 */
	private static final Uri PUNCH = Uri.parse("android.resource://com.hz.game.hzdadishu/" + R.raw.punch);
	/**
	 * Kind codes as written into moleState; a hit mole's state is its code plus 10, so a hit brown
	 * mole reads 24. The codes run consecutively, so kind minus GOLD indexes KINDS and MOLES.
	 */
	private static final int GOLD = 11, GREY = 12, RED = 13, BROWN = 14;
	private static final Class<?>[] KINDS = { GoldMole.class, GreyMole.class, RedMole.class, BrownMole.class };
	private static final String[] MOLES = { "goldMole", "greyMole", "rMole", "bMole" };

	private ActivityController<DadishuPlay> controller;
	private DadishuPlay play;
	private DadishuSV view;
	private DadishuSV.WallThread thread;
	private ShadowDeviceSurface.Holder surface;
	/**
	 * The create listener may add players from whichever thread builds them while await reads the
	 * size from the test thread, hence the copy-on-write list.
	 */
	private final List<MediaPlayer> sounds = new CopyOnWriteArrayList<>();

	@Before
	public void startGame() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PUNCH.toString()),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
		controller = Robolectric.buildActivity(DadishuPlay.class).setup();
		play = controller.get();
		view = (DadishuSV) play.findViewById(R.id.game_view);
		thread = view.getWallThread();
		surface = (ShadowDeviceSurface.Holder) view.getHolder();
		// Fires surfaceCreated and then surfaceChanged on the view's callbacks; until this runs no
		// frame is posted, so every wait on surface.frames depends on it.
		surface.create(480, 800);
	}

	@After
	public void stopGame() {
		surface.destroy();
		// isPlay is static and outlives the activity, so a test that turns sound off would silence
		// the tests after it.
		DadishuSV.isPlay = true;
	}

	@Test
	public void loadingScreenThenBoardWithMolesScoreAndLives() {
		long created = System.currentTimeMillis();
		// The first posted frame is the loading screen; the second comes at least 1.5 seconds
		// after creation, once the thread is running.
		await(() -> surface.frames >= 1);
		assertTrue(drawn(surface.lastFrame).contains("drawable/loading_screen"));
		await(() -> surface.frames >= 2);
		assertTrue(System.currentTimeMillis() - created >= 1500);
		assertEquals(DadishuSV.WallThread.STATE_RUNNING, (int) get("mState"));
		Canvas board = surface.lastFrame;
		// Occurrences are counted as pieces minus one: nine hole tops and ten life icons, the
		// trailing space keeping longer names that start with life out of the count.
		assertEquals(9, drawn(board).split("drawable/hole_top").length - 1);
		assertEquals(10, drawn(board).split("drawable/life ").length - 1);
		assertEquals("得分: 0", shadow(board).getDrawnTextEvent(0).text);
		// Polls molesUp until 60 more frames are posted; with chance deciding, at least one and at
		// most three moles should be up at some point.
		int most = 0;
		for (int end = surface.frames + 60; surface.frames < end;)
			most = Math.max(most, molesUp());
		assertTrue(most >= 1 && most <= 3);
	}

	@Test
	public void hitsScoreByKindShowForHalfASecondAndPunch() throws Exception {
		playing();
		int[] kinds = { GOLD, GREY, BROWN, RED };
		int[] values = { 20, 10, 5, -10 };
		for (int k = 0; k < kinds.length; k++) {
			int before = get("score");
			// Appearing now keeps the mole within its time on screen, so it is still up when the
			// tap lands; for BROWN the state then reads 24 and the score rises by 5.
			hit(place(0, kinds[k], System.currentTimeMillis()));
			final int hitState = kinds[k] + 10;
			await(() -> moleState(0) == hitState);
			assertEquals(before + values[k], (int) get("score"));
			await(() -> drawn(surface.lastFrame).contains("_mole_hit"));
			await(() -> moleState(0) != hitState);
			assertTrue(System.currentTimeMillis() - ((long[]) get("hitStartTime"))[0] > 500);
		}
		await(() -> sounds.size() == kinds.length);
		ShadowMediaPlayer punch = Shadow.extract(sounds.get(kinds.length - 1));
		assertEquals(PUNCH, punch.getSourceUri());
		await(() -> punch.getState() == ShadowMediaPlayer.State.STARTED);
	}

	@Test
	public void missedMolesButRedCostLivesAndNoLivesEndsTheGame() throws Exception {
		playing();
		// An appear time of 0 puts both moles far past their time, so the thread takes them as
		// missed; lives fall only from ten to nine because a missed red mole costs none.
		place(0, RED, 0);
		place(1, BROWN, 0);
		await(() -> moleState(0) == 0 && moleState(1) == 0);
		assertEquals(9, (int) get("numOfLifes"));

		AlertDialog over = lose();
		assertEquals("游戏结束!", shadowOf(over).getMessage().toString());
		// Taken before the click so the later wait proves frames are drawn again after the
		// restart.
		int frames = surface.frames;
		over.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, (int) get("score"));
		assertEquals(10, (int) get("numOfLifes"));
		await(() -> surface.frames > frames);

		lose().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(play.isFinishing());
	}

	@Test
	public void everyFourHundredPointsMolesStayShorterAndAboveFourThousandFourMayShow() {
		await(() -> surface.frames >= 2);
		assertEquals(2500, (int) get("unhitMaxTime"));
		set("score", 401);
		// One 400-point step takes 250 ms off the 2500 ms a mole may stay unhit, while the limit
		// of three moles holds.
		await(() -> (int) get("unhitMaxTime") == 2250);
		assertEquals(3, (int) get("maxMolesOnscreen"));
		set("score", 4001);
		await(() -> !(boolean) get("noDecrements"));
		assertEquals(750, (int) get("unhitMaxTime"));
		assertEquals(4, (int) get("maxMolesOnscreen"));
		// a game started again begins easy again
		controller.pause();
		controller.resume();
		assertEquals(2500, (int) get("unhitMaxTime"));
		assertEquals(3, (int) get("maxMolesOnscreen"));
	}

	@Test
	public void soundItemTogglesAndAlwaysNamesTheNextChoice() throws Exception {
		MenuItem item = shadowOf(play).getOptionsMenu().findItem(DadishuPlay.BEGIN_ID);
		assertEquals(play.getString(R.string.nosound), item.getTitle().toString());
		play.onOptionsItemSelected(item);
		assertFalse(DadishuSV.isPlay);
		assertEquals(play.getString(R.string.sound), item.getTitle().toString());

		playing();
		hit(place(0, BROWN, System.currentTimeMillis()));
		await(() -> moleState(0) == BROWN + 10);
		Thread.sleep(200);
		assertTrue(sounds.isEmpty());

		play.onOptionsItemSelected(item);
		assertTrue(DadishuSV.isPlay);
		assertEquals(play.getString(R.string.nosound), item.getTitle().toString());
	}

	@Test
	public void pauseHoldsTheGameResumeRestartsItBackEndsIt() throws Exception {
		playing();
		// the surface can go and come back while the screen stays; the game starts again on it
		surface.destroy();
		// Zeroing the count makes playing wait for frames of the new surface instead of passing on
		// the old count.
		surface.frames = 0;
		surface.create(480, 800);
		playing();
		controller.pause();
		// This overdue brown mole would cost a life if the thread were updating; across the frames
		// that follow it stays up, nothing is drawn and all ten lives remain.
		place(0, BROWN, 0);
		int frames = surface.frames;
		await(() -> surface.frames > frames + 5);
		assertEquals(BROWN, moleState(0));
		assertEquals("", drawn(surface.lastFrame));
		assertEquals(10, (int) get("numOfLifes"));

		set("score", 100);
		controller.resume();
		assertEquals(0, (int) get("score"));
		await(() -> molesUp() > 0);

		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(play.isFinishing());
		// The Thread in the view's mRunner field must end within five seconds of the back key.
		Thread runner = ReflectionHelpers.getField(view, "mRunner");
		runner.join(5000);
		assertFalse(runner.isAlive());
	}

	/** Waits for the first game frame, then keeps chance from bringing up moles. */
	private void playing() {
		await(() -> surface.frames >= 2);
		set("maxMolesOnscreen", 0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts a mole of the given kind up in a hole, as updatePhysics does. */
	private Rect place(int hole, int kind, long appeared) throws Exception {
		// Builds the mole through its (Context, int[]) constructor with that hole's coordinates
		// from coorList, stores it in the kind's array, then sets state and appear time; the
		// returned bound is what hit taps.
		synchronized (surface) {
			Object mole = KINDS[kind - GOLD].getConstructor(Context.class, int[].class)
					.newInstance(play, ((int[][]) get("coorList"))[hole]);
			Array.set(get(MOLES[kind - GOLD]), hole, mole);
			((int[]) get("moleState"))[hole] = kind;
			((long[]) get("appearTime"))[hole] = appeared;
			return (Rect) mole.getClass().getField("bound").get(mole);
		}
	}

	private void hit(Rect bound) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bound.centerX(),
				bound.centerY(), 0));
	}

	/** Lets the last life go with a missed grey mole and returns the dialog that opens. */
	private AlertDialog lose() throws Exception {
		set("numOfLifes", 1);
		place(2, GREY, 0);
		await(() -> {
			// The dialog is shown through the main looper, so each poll drains it before looking
			// for a showing dialog.
			idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing();
		});
		assertEquals(DadishuSV.WallThread.STATE_LOSE, (int) get("mState"));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Counts every nonzero state, so a mole showing its hit picture also counts as up.
	 */
	private int molesUp() {
		synchronized (surface) {
			int up = 0;
			for (int state : (int[]) get("moleState"))
				up += state == 0 ? 0 : 1;
			return up;
		}
	}

	private int moleState(int hole) {
		return ((int[]) get("moleState"))[hole];
	}

	private <T> T get(String field) {
		return ReflectionHelpers.getField(thread, field);
	}

	private void set(String field, Object value) {
		synchronized (surface) {
			ReflectionHelpers.setField(thread, field, value);
		}
	}

	private static ShadowLegacyCanvas shadow(Canvas canvas) {
		return Shadow.extract(canvas);
	}

	private static String drawn(Canvas canvas) {
		return shadow(canvas).getDescription();
	}

	/**
	 * Polls every 5 ms and fails after 10 seconds, or at once if the sleep is interrupted.
	 */
	private static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				fail("interrupted");
			}
		}
	}
}
