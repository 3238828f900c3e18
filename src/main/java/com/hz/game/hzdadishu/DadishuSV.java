/*
 * A whack-a-mole game drawn on a SurfaceView. The view owns a WallThread whose loop shows a
 * loading image, lays out a three-by-three grid of holes, then on each frame spawns moles, tests
 * the last touch point against them, updates score and lives, and redraws. The surface callbacks
 * drive it: surfaceCreated sets the size and starts a new Thread around the WallThread,
 * surfaceChanged updates the size, and surfaceDestroyed clears the run flag and joins. The UI
 * thread and the loop share WallThread's fields, and setState and setSurfaceSize take the same
 * holder lock as a frame. When lives run out, a Handler asks the activity given to setAct to show
 * dialog 1.
 */
package com.hz.game.hzdadishu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.hz.game.hzdadishu.models.BrownMole;
import com.hz.game.hzdadishu.models.GoldMole;
import com.hz.game.hzdadishu.models.GreyMole;
import com.hz.game.hzdadishu.models.RedMole;

public class DadishuSV extends SurfaceView implements SurfaceHolder.Callback {
	private Activity act;
	Context svContext;
	/**
	 * Used only as a Runnable for mRunner; its own Thread.start is never called here.
	 */
	private DadishuSV.WallThread mThread;
	/**
	 * The thread that runs mThread's loop on the current surface. A thread starts only once, so
	 * each surface created gets a new one.
	 */
	private Thread mRunner;
	/**
	 * Receives the loss message from the game loop and shows the activity's dialog 1 on the thread
	 * that built the view, so setAct must have been called before a game can be lost.
	 */
	private Handler myHandler;
	AsyncPlayer player;
	/**
	 * Static, so one switch covers every instance; playHit checks it before each sound.
	 */
	public static boolean isPlay = true;

	public DadishuSV(Context context, AttributeSet attrs) {
		super(context, attrs);
		svContext = context;
		player = new AsyncPlayer("Hit");
		// A Handler created without a Looper argument binds to the constructing thread, so
		// showDialog runs there even though the message comes from the game loop.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				DadishuSV.this.act.showDialog(1);
			}
		};
		Log.v("flymessage", "01");
		SurfaceHolder holder = getHolder();
		Log.v("flymessage", "02");
		holder.addCallback(this);
		Log.v("flymessage", "03");
		Handler handler = new Handler();
		Log.v("flymessage", "04");
		// The thread object exists from construction, but its loop only starts in surfaceCreated.
		mThread = new DadishuSV.WallThread(
				holder, context, handler);
		Log.v("flymessage", "05");
		Log.v("flymessage", "06");

		setFocusable(true);
		Log.v("flymessage", "07");
	}

	public DadishuSV(Context context) {
		super(context);

		Log.v("flymessage", "001");
		SurfaceHolder holder = getHolder();
		Log.v("flymessage", "002");
		holder.addCallback(this);
		Log.v("flymessage", "003");
		Handler handler = new Handler();
		Log.v("flymessage", "004");
		// Registers the same holder callback and WallThread as the two-argument constructor.
		mThread = new DadishuSV.WallThread(
				holder, context, handler);
		Log.v("flymessage", "005");
		Log.v("flymessage", "006");

		setFocusable(true);
		Log.v("flymessage", "007");
	}

	public void surfaceChanged(SurfaceHolder holder,
			int format, int width, int height) {
		Log.v("flymessage", "11");
		// WallThread stores the height minus 45. The grid is laid out only when init runs, so a
		// later size change takes effect at the next restartGame.
		mThread.setSurfaceSize(width, height);
		Log.v("flymessage", "12");
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.v("flymessage", "08");
		// Set before the thread starts so the game loop does not return on its first check.
		mThread.setRunning(true);
		Log.v("flymessage", "09");
		// surfaceChanged only follows this callback, so the size the thread reads first is set here.
		mThread.setSurfaceSize(holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height());
		mRunner = new Thread(mThread);
		mRunner.start();
		Log.v("flymessage", "10");
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// Both the inner and the outer game loop return once they see this flag cleared. The outer
		// loop sleeps 1.5 s between checks, so the join can wait that long.
		mThread.setRunning(false);

		// The join is retried after an interrupt, so the method returns only after the loop has
		// stopped drawing to the surface.
		while (retry) {
			try {
				mRunner.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	private void playHit() {
		// The sound URI is built from the package name and the raw resource id. AsyncPlayer queues
		// it on its own thread, plays it once (looping false) on the system stream, and resolves
		// it against act.
		if (isPlay)
			player.play(act, Uri
					.parse("android.resource://com.hz.game.hzdadishu/" + R.raw.punch),
					false, AudioManager.STREAM_SYSTEM);
	}

	public void setAct(Activity activity) {
		this.act = activity;
	}

	public DadishuSV.WallThread getWallThread() {
		return this.mThread;
	}

	/**
	 * Holds all game state. Surface callbacks and the loss handler drive it through setState,
	 * setStop, setSurfaceSize and restartGame, while onTouch records the last touch point.
	 */
	public class WallThread extends Thread implements View.OnTouchListener {
		private static final String KEY_X = "X";
		private static final String KEY_Y = "Y";
		public static final int STATE_LOSE = 4;
		public static final int STATE_PAUSE = 3;
		public static final int STATE_READY = 1;
		public static final int STATE_RUNNING = 2;
		public static final int STATE_UNKNOWN = 5;
		/**
		 * The last touch point. It stays in effect frame after frame until a hit mole's display
		 * time ends and it is reset to -1.
		 */
		private float X;
		private float Y;
		private int amountScore;
		/**
		 * Per hole, the time in ms when the current mole appeared; it is compared with
		 * unhitMaxTime.
		 */
		private long[] appearTime;
		private BrownMole[] bMole;
		private int boundX;
		private int boundY;
		/**
		 * Per hole {moleX, moleY, x1, y1}: the scaled hole size and its top-left position, passed
		 * to each mole constructor.
		 */
		private int[][] coorList;
		private Bitmap gameBackground;
		private Bitmap gameLoadingBackground;
		private GoldMole[] goldMole;
		private GreyMole[] greyMole;
		private int hammerHeight;
		private int hammerWidth;
		private final double HALF = 0.5D;
		private final int HIT_BROWN_MOLE = 24;
		private final int HIT_GOLD_MOLE = 21;
		private final int HIT_GREY_MOLE = 22;
		private final int HIT_RED_MOLE = 23;
		private final int HOLE_MOLE_SEPARATION = 10;
		private final int LIFE_SPACING = 5;
		private final int LIFE_START = 20;
		private final int MOLE_LAYOUT_Y = 3;
		private final int MOLE_SEPARATION_X = 60;
		private final int MOLE_SEPARATION_Y = 20;
		private final int MOLE_SPACING_X = 20;
		private final int MOLE_SPACING_Y = 10;
		private final int MOLE_START_COOR_X = 20;
		private final int NO_MOLE = 0;
		private final int NUM_OF_MOLES = 9;
		private final double QUARTER = 0.25D;
		private final double SIXTEENTH = 0.0625D;
		private final double THIRD = 0.3333333333333333D;
		/**
		 * State codes: 0 marks an empty hole, 11 to 14 an unhit mole and 21 to 24 a hit one, in
		 * the order gold, grey, red, brown. The range checks in doDraw and updatePhysics depend on
		 * each group staying contiguous.
		 */
		private final int UNHIT_BROWN_MOLE = 14;
		private final int UNHIT_GOLD_MOLE = 11;
		private final int UNHIT_GREY_MOLE = 12;
		private final int UNHIT_RED_MOLE = 13;
		private Bitmap[] moleHoleBot;
		private Bitmap[] moleHoleTop;
		/**
		 * One state code per hole, indexed like coorList and the mole arrays.
		 */
		private int[] moleState;
		private int moleX;
		private int moleY;
		private int numOfLifes;
		/**
		 * Starts at 3 in init; checkScore raises it to 4 once the score passes 4000.
		 */
		private int maxMolesOnscreen;
		private RedMole[] rMole;
		private int score;
		private Bitmap lifeHammer;
		private int lifeHeight;
		private int lifeStartX;
		private int lifeStartY;
		private int lifeStartYWord;
		private int lifeWidth;
		private Bitmap lifeWord;
		/**
		 * Holds the surface height minus 45, as set by setSurfaceSize.
		 */
		private int mCanvasHeight = 0;
		private int mCanvasWidth = 0;
		private int mState;
		private boolean mRun = false;
		/**
		 * While true, the inner loop draws nothing. run sets it when it requests the loss dialog,
		 * and restartGame clears it.
		 */
		private boolean mStop = false;
		private SurfaceHolder mSurfaceHolder;
		private Context mContext;
		private Paint strPaint;
		private Paint touchPaint;
		private final int TOUCH_DIFF = 5;
		private Rect touch;
		/**
		 * Per hole, the time a mole was hit; it is kept on screen until DISAPPEAR_TIME has passed.
		 */
		private long[] hitStartTime;
		private int x1;
		private int y1;
		/**
		 * Milliseconds an unhit mole stays before it counts as missed. init resets it to 2500, and
		 * checkScore lowers it in 250 ms steps down to 750.
		 */
		private int unhitMaxTime = 2500;
		/**
		 * Cleared once unhitMaxTime reaches its floor, after which checkScore no longer changes it
		 * or amountScore.
		 */
		private boolean noDecrements = true;
		private long timeCur;
		private final int DISAPPEAR_TIME = 500;
		private final int TIME_DECREMENTS = 250;
		private final int SCORE_INCREMENTS = 400;
		private final int MIN_TIME = 750;

		public WallThread(SurfaceHolder surfaceHolder, Context context,
				Handler handler) {

			// The paints are only created here; init sets their colour, size and typeface.
			this.mSurfaceHolder = surfaceHolder;
			this.mContext = context;
			strPaint = new Paint();
			touchPaint = new Paint();
		}

		public boolean onTouch(View view, MotionEvent event) {
			// Every event (down, move, up) overwrites the point, and the next frame's
			// updatePhysics reads whatever was last stored.
			X = event.getX();
			Y = event.getY();

			// Returning true consumes the event, so the view handles no other touch behaviour.
			return true;
		}

		/**
		 * 绘制
		 * 
		 * @param canvas
		 */
		private void doDraw(Canvas canvas) {
			// Draws the background, the score, one hammer per remaining life and the life label.
			// Then, for each hole, it draws the top image, the mole image for the hole's state,
			// and last the bottom image, which covers the mole's lower part.
			Log.v("flymessage", "30");
			canvas.drawBitmap(this.gameBackground, 0.0F, 0.0F, null);
			canvas.drawText("得分: " + Integer.toString(this.score), 20, 70,
					this.strPaint);

			// Saves the starting x, because the loop advances the field itself; it is restored
			// after the loop. With hammerWidth 39 the hammers sit at x 20, 64, 108 and so on.
			int j = this.lifeStartX;
			for (int i = 0;; i++) {
				Log.v("flymessage", String.valueOf(this.numOfLifes) + "qwer");
				if (i >= this.numOfLifes) {
					break;
				}
				Log.v("flymessage", String.valueOf(this.numOfLifes) + "qwerqwe");
				canvas.drawBitmap(this.lifeHammer, this.lifeStartX,
						this.lifeStartY, null);
				this.lifeStartX += this.hammerWidth + LIFE_SPACING;
			}
			canvas.drawBitmap(this.lifeWord, LIFE_START, this.lifeStartYWord,
					null);
			this.lifeStartX = j;
			for (j = 0; j < NUM_OF_MOLES; j++) {
				// Built each frame only to read the hole's X, Y and height from coorList.
				GoldMole holeMole = new GoldMole(this.mContext,
						this.coorList[j]);
				// The top of the hole is drawn one height below Y, and every mole image is offset
				// by 10 in both directions.
				canvas.drawBitmap(this.moleHoleTop[j], holeMole.X,
						holeMole.Y + holeMole.height, null);
				if ((this.moleState[j] >= UNHIT_GOLD_MOLE)
						&& (this.moleState[j] <= UNHIT_BROWN_MOLE)) {
					if (this.moleState[j] == UNHIT_GOLD_MOLE) {
						canvas
								.drawBitmap(this.goldMole[j].image,
										10 + this.goldMole[j].X,
										this.goldMole[j].Y + 10, null);
					}
					if (this.moleState[j] == UNHIT_GREY_MOLE) {
						canvas
								.drawBitmap(this.greyMole[j].image,
										10 + this.greyMole[j].X,
										this.greyMole[j].Y + 10, null);
					}
					if (this.moleState[j] == UNHIT_RED_MOLE) {
						canvas.drawBitmap(this.rMole[j].image,
								10 + this.rMole[j].X, this.rMole[j].Y + 10, null);
					}
					if (this.moleState[j] == UNHIT_BROWN_MOLE) {
						canvas
								.drawBitmap(this.bMole[j].image,
										10 + this.bMole[j].X,
										this.bMole[j].Y + 10, null);
					}
				}
				// A hit mole is drawn with its imageHit until updatePhysics clears the hole. The
				// state code guarantees the matching colour's array slot was filled at spawn.
				if ((this.moleState[j] >= HIT_GOLD_MOLE)
						&& (this.moleState[j] <= HIT_BROWN_MOLE)) {
					if (this.moleState[j] == HIT_GOLD_MOLE) {
						canvas.drawBitmap(this.goldMole[j].imageHit,
								10 + this.goldMole[j].X, this.goldMole[j].Y + 10,
								null);
					}
					if (this.moleState[j] == HIT_GREY_MOLE) {
						canvas.drawBitmap(this.greyMole[j].imageHit,
								10 + this.greyMole[j].X, this.greyMole[j].Y + 10,
								null);
					}
					if (this.moleState[j] == HIT_RED_MOLE) {
						canvas.drawBitmap(this.rMole[j].imageHit,
								10 + this.rMole[j].X, this.rMole[j].Y + 10, null);
					}
					if (this.moleState[j] == HIT_BROWN_MOLE) {
						canvas.drawBitmap(this.bMole[j].imageHit,
								10 + this.bMole[j].X, this.bMole[j].Y + 10, null);
					}
				}
				// The bottom of the hole sits 2.5 heights below Y: for height 40 this is (int)(40
				// + 40 * 0.5 * 3) = 100.
				canvas.drawBitmap(this.moleHoleBot[j], holeMole.X,
						holeMole.Y
								+ (int) (holeMole.height + holeMole.height * HALF * 3.0D),
						null);
			}
		}

		/**
		 * 初始化
		 */
		private void init() {
			// Resets the game: fresh per-hole arrays, 10 lives, score 0, three moles at most, 2500
			// ms per mole. Then, when a size is known, it computes the grid layout and loads and
			// scales every bitmap. It runs on the game thread from run, and on the caller's thread
			// from restartGame.
			Log.v("flymessage", "40");

			touch = new Rect();
			touchPaint.setColor(Color.BLACK);
			strPaint.setColor(Color.BLACK);
			strPaint.setTextSize(30.0F);
			strPaint.setTypeface(Typeface.createFromAsset(DadishuSV.this
					.getContext().getAssets(), "fonts/LITHOSPRO-BLACK.OTF"));
			this.bMole = new BrownMole[NUM_OF_MOLES];
			this.greyMole = new GreyMole[NUM_OF_MOLES];
			this.goldMole = new GoldMole[NUM_OF_MOLES];
			this.rMole = new RedMole[NUM_OF_MOLES];
			this.coorList = new int[NUM_OF_MOLES][];
			this.moleState = new int[NUM_OF_MOLES];
			this.hitStartTime = new long[NUM_OF_MOLES];
			this.appearTime = new long[NUM_OF_MOLES];
			this.moleHoleTop = new Bitmap[NUM_OF_MOLES];
			this.moleHoleBot = new Bitmap[NUM_OF_MOLES];
			// Registers this thread's onTouch on the enclosing view; it is called again on each
			// restart.
			setOnTouchListener(this);
			this.numOfLifes = 10;
			this.score = 0;
			this.maxMolesOnscreen = 3;
			this.amountScore = SCORE_INCREMENTS;
			this.unhitMaxTime = 2500;
			this.noDecrements = true;
			// Until surfaceChanged has reported a size, layout and bitmap loading are skipped. The
			// arrays, lives, score, mole limit and mole time are still reset.
			if ((this.mCanvasWidth <= 0) || (this.mCanvasHeight <= 0)) {
				return;
			}
			// Example with width 480: boundX is 460 and moleX is (int)((460 - 60) / 3) = 133.
			// moleY is a third of half the height less 20.
			this.boundX = (this.mCanvasWidth - 20);
			this.boundY = ((int) (HALF * this.mCanvasHeight));

			this.moleX = (int) (THIRD * (this.boundX - MOLE_SEPARATION_X));
			this.moleY = (int) (THIRD * (this.boundY - MOLE_SEPARATION_Y));

			this.x1 = MOLE_START_COOR_X;
			this.y1 = (int) (MOLE_LAYOUT_Y * (SIXTEENTH * this.mCanvasHeight));
			this.lifeHeight = (int) (SIXTEENTH * this.mCanvasHeight);
			this.hammerHeight = this.lifeHeight;
			this.lifeWidth = ((int) (QUARTER * this.mCanvasWidth));
			// Integer division over the 10 lives just set: for width 480, (480 - 90) / 10 = 39
			// pixels per hammer.
			this.hammerWidth = (this.mCanvasWidth - 40 - 50) / this.numOfLifes;
			this.lifeStartX = LIFE_START;
			// Puts the life row below the grid area, y1 plus half the height. The label sits 20 px
			// down and the hammers one life height lower.
			this.lifeStartY = (this.y1 + this.boundY + 25 + this.lifeHeight);
			this.lifeStartYWord = (this.y1 + this.boundY + 20);
			Log.v("flymessage", "41");
			Log.v("flymessage", "42");
			// After the ninth hole, the exit branch loads and scales the background and life
			// images, then leaves the loop.
			for (int k = 0;; k++) {
				if (k >= NUM_OF_MOLES) {
					this.gameBackground = BitmapFactory.decodeResource(
							this.mContext.getResources(),
							R.drawable.game_screen_background);

					int i1 = this.mCanvasWidth;
					int i2 = this.mCanvasHeight;
					Log.v("flymessage", "42q" + i1);
					Log.v("flymessage", "42q" + i2);
					this.gameBackground = Bitmap.createScaledBitmap(
							this.gameBackground, i1, i2, true);
					this.lifeHammer = BitmapFactory.decodeResource(
							this.mContext.getResources(), R.drawable.life);
					this.lifeHammer = Bitmap.createScaledBitmap(
							this.lifeHammer, this.hammerWidth, this.hammerHeight,
							true);
					this.lifeWord = BitmapFactory.decodeResource(this.mContext
							.getResources(), R.drawable.main_life);
					this.lifeWord = Bitmap.createScaledBitmap(this.lifeWord,
							this.lifeWidth, this.lifeHeight, true);
					break;
				}
				// Each hole decodes its own copies of the top and bottom images, scaled to moleX
				// wide and half of moleY high.
				this.moleHoleTop[k] = BitmapFactory.decodeResource(
						this.mContext.getResources(), R.drawable.hole_top);
				this.moleHoleTop[k] = Bitmap.createScaledBitmap(
						this.moleHoleTop[k], this.moleX,
						(int) (this.moleY * HALF), true);
				this.moleHoleBot[k] = BitmapFactory.decodeResource(
						this.mContext.getResources(), R.drawable.hole_bottom);
				this.moleHoleBot[k] = Bitmap.createScaledBitmap(
						this.moleHoleBot[k], this.moleX,
						(int) (this.moleY * HALF), true);
				this.moleState[k] = NO_MOLE;
				this.coorList[k] = new int[] { this.moleX, this.moleY, this.x1,
						this.y1 };
				// Moves right by one hole width plus 20, so with moleX 133 a row starts at x 20,
				// 173 and 326.
				this.x1 = (this.x1 + (MOLE_SPACING_X + this.moleX));
				// three holes per row
				if ((k == 2) || (k == 5)) {
					// After holes 2 and 5 the next row starts one hole height plus 10 lower, back
					// at x 20.
					this.y1 = (this.y1 + (MOLE_SPACING_Y + this.moleY));
					this.x1 = MOLE_START_COOR_X;
				}
			}
		}

		/**
		 * Counts hit moles too, so a hit mole still blocks a new spawn until its hole is cleared.
		 */
		private int numOfMoles() {
			int i = 0;
			for (int j = 0; j < NUM_OF_MOLES; j++) {
				if (this.moleState[j] != NO_MOLE) {
					i++;
				}
			}
			return i;
		}

		/**
		 * 游戏终结
		 */
		public void exterminate() {
			// STATE_UNKNOWN stops the frame loop from updating or drawing but leaves the thread running.
			setState(STATE_UNKNOWN);
		}

		public void setStop(boolean stop) {
			this.mStop = stop;
		}

		/**
		 * 游戏重新开始
		 */
		public void restartGame() {

			// Setting STATE_UNKNOWN first takes the holder lock, so it waits out any frame in progress.
			// Later frames then skip physics and drawing while init rebuilds the arrays.
			exterminate();
			// Runs on the calling thread while frames skip their work.
			init();
			setState(STATE_RUNNING);
			// Clearing mStop lets the inner loop lock and draw frames again once the outer loop's
			// sleep ends.
			setStop(false);
		}

		private void checkScore() {
			// 如果得分大于4000，最大地鼠数量为4
			if (this.score > 4000) {
				this.maxMolesOnscreen = 4;
			}
			// One step per call. Example: a score of 410 passes 400, so unhitMaxTime becomes 2250
			// and the threshold 800. The eighth step would give 500, which is clamped to 750 and
			// ends the decrements; it needs a score above 3200.
			if (this.score > this.amountScore) {
				if (this.noDecrements) {
					this.unhitMaxTime -= TIME_DECREMENTS;
					this.amountScore += SCORE_INCREMENTS;
					if (this.unhitMaxTime < MIN_TIME) {
						this.unhitMaxTime = MIN_TIME;
						this.noDecrements = false;
					}
				}
			}
		}

		private void updatePhysics() {
			// The touch area is a 5 by 5 pixel square whose top-left corner is the last touch
			// point.
			this.touch.set((int) this.X, (int) this.Y, (int) this.X + TOUCH_DIFF,
					(int) this.Y + TOUCH_DIFF);

			Log.v("flymessage",
					new StringBuilder(String.valueOf((int) this.X)).append("-")
							.append((int) this.Y).append("-")
							.append((int) this.X + 5).append("-")
							.append((int) this.Y + 5).toString());
			// At most one mole spawns per frame, and only while fewer than maxMolesOnscreen holes
			// are occupied.
			if (numOfMoles() < maxMolesOnscreen) {
				int i;
				double d1;
				// Picks a hole in bands of 0.11, the last band running from 0.88 to 1, and redraws
				// until the hole is empty. This ends because at most four of the nine holes are
				// occupied.
				do {
					double d = Math.random();
					if ((d >= 0.0D) && (d < 0.11D)) {
						i = 0;
					} else if ((d >= 0.11D) && (d < 0.22D)) {
						i = 1;
					} else if ((d >= 0.22D) && (d < 0.33D)) {
						i = 2;
					} else if ((d >= 0.33D) && (d < 0.44D)) {
						i = 3;
					} else if ((d >= 0.44D) && (d < 0.55D)) {
						i = 4;
					} else if ((d >= 0.55D) && (d < 0.66D)) {
						i = 5;
					} else if ((d >= 0.66D) && (d < 0.77D)) {
						i = 6;
					} else if ((d >= 0.77D) && (d < 0.88D)) {
						i = 7;
					} else {
						i = 8;
					}
				} while (this.moleState[i] != NO_MOLE);
				// Colour odds: gold 5%, grey 15%, red 15%, brown 65%. Each spawn creates a new
				// mole object in that colour's array slot for the hole.
				d1 = Math.random();
				if ((d1 >= 0.0D) && (d1 < 0.05D)) {
					this.goldMole[i] = new GoldMole(this.mContext,
							this.coorList[i]);
					this.moleState[i] = UNHIT_GOLD_MOLE;
					this.appearTime[i] = System.currentTimeMillis();
				} else if ((d1 >= 0.05D) && (d1 < 0.2D)) {
					this.greyMole[i] = new GreyMole(this.mContext,
							this.coorList[i]);
					this.moleState[i] = UNHIT_GREY_MOLE;
					this.appearTime[i] = System.currentTimeMillis();
				} else if ((d1 >= 0.2D) && (d1 < 0.35D)) {
					this.rMole[i] = new RedMole(this.mContext,
							this.coorList[i]);
					this.moleState[i] = UNHIT_RED_MOLE;
					this.appearTime[i] = System.currentTimeMillis();
				} else {
					this.bMole[i] = new BrownMole(this.mContext,
							this.coorList[i]);
					this.moleState[i] = UNHIT_BROWN_MOLE;
					this.appearTime[i] = System.currentTimeMillis();
				}
			}
			for (int j = 0; j < NUM_OF_MOLES; j++) {
				if ((this.moleState[j] >= UNHIT_GOLD_MOLE)
						&& (this.moleState[j] <= UNHIT_BROWN_MOLE)) {
					long l1 = System.currentTimeMillis();
					long l2 = this.appearTime[j];
					Log.v("flymessage",
							new StringBuilder(String.valueOf(l1 - l2))
									.append("--").append(119).append("---")
									.append(this.unhitMaxTime).toString());
					// With unhitMaxTime 2500, a mole still unhit 2600 ms after it appeared takes
					// the miss branch below.
					if (l1 - l2 <= this.unhitMaxTime) {
						if (this.moleState[j] == UNHIT_GOLD_MOLE) {
							Log.v("flymessage",
									new StringBuilder(String.valueOf(j))
											.append("--").append(911)
											.append("---").append(11).toString());
							if (Rect.intersects(this.goldMole[j].bound,
									this.touch)) {
								Log.v("flymessage", String.valueOf(j) + "--"
										+ 911 + "---" + 11);
								this.moleState[j] = HIT_GOLD_MOLE;
								this.hitStartTime[j] = System
										.currentTimeMillis();
								this.score += 20;
								playHit();
							}
						} else if (this.moleState[j] == UNHIT_GREY_MOLE) {
							Log.v("flymessage",
									new StringBuilder(String.valueOf(j))
											.append("--").append(911)
											.append("---").append(12).toString());
							if (Rect.intersects(this.greyMole[j].bound,
									this.touch)) {
								Log.v("flymessage",
										new StringBuilder(String.valueOf(j))
												.append("--").append(911)
												.append("---").append(12)
												.toString());
								this.moleState[j] = HIT_GREY_MOLE;
								this.hitStartTime[j] = System
										.currentTimeMillis();
								this.score += 10;
								playHit();
							}
						} else if (this.moleState[j] == UNHIT_RED_MOLE) {
							Log.v("flymessage",
									new StringBuilder(String.valueOf(j))
											.append("--").append(911)
											.append("---").append(13).toString());
							if (Rect.intersects(this.rMole[j].bound,
									this.touch)) {
								Log.v("flymessage",
										new StringBuilder(String.valueOf(j))
												.append("--").append(911)
												.append("---").append(13)
												.toString());
								this.moleState[j] = HIT_RED_MOLE;
								this.hitStartTime[j] = System
										.currentTimeMillis();
								// A red mole costs 10 points, so the score can drop below zero.
								this.score -= 10;
								playHit();
							}
						} else if (this.moleState[j] == UNHIT_BROWN_MOLE) {
							Log.v("flymessage",
									new StringBuilder(String.valueOf(j))
											.append("--").append(911)
											.append("---").append(14).toString());
							if (Rect.intersects(this.bMole[j].bound,
									this.touch)) {
								Log.v("flymessage",
										new StringBuilder(String.valueOf(j))
												.append("--").append(911)
												.append("---").append(14)
												.toString());
								this.moleState[j] = HIT_BROWN_MOLE;
								this.hitStartTime[j] = System
										.currentTimeMillis();
								this.score += 5;
								playHit();
							}
						}
					} else {
						// A missed red mole only disappears; any other colour costs a life.
						if (this.moleState[j] != UNHIT_RED_MOLE) {
							this.numOfLifes--;
						}
						this.moleState[j] = NO_MOLE;
						// setState takes the holder lock, which this thread already holds during
						// the frame; Java monitors are reentrant.
						if (this.numOfLifes <= 0) {
							setState(STATE_LOSE);
						}
					}
				} else if ((this.moleState[j] >= HIT_GOLD_MOLE)
						&& (this.moleState[j] <= HIT_BROWN_MOLE)) {
					this.timeCur = System.currentTimeMillis();
					// A hit mole stays visible for 500 ms. Clearing its hole also moves the touch
					// point off screen, so the old touch does not hit the next mole.
					if (this.timeCur - this.hitStartTime[j] > DISAPPEAR_TIME) {
						this.moleState[j] = NO_MOLE;
						this.X = -1.0F;
						this.Y = -1.0F;
					}
				}
			}
		}

		public void setSurfaceSize(int width, int height) {
			synchronized (this.mSurfaceHolder) {
				this.mCanvasWidth = width;
				// Holds the holder lock so the size never changes in the middle of a frame.
				this.mCanvasHeight = (height - 45);
			}
		}

		public void setRunning(boolean running) {
			this.mRun = running;
		}

		public void setState(int state) {
			synchronized (this.mSurfaceHolder) {
				mState = state;
			}
		}

		public void pauseGame() {
			synchronized (this.mSurfaceHolder) {
				// In STATE_PAUSE, frames still lock and post the canvas but skip physics and
				// drawing.
				setState(STATE_PAUSE);
			}
		}

		public void resumeGame() {
			// Takes effect only while mStop is false.
			setState(STATE_RUNNING);
		}

		/**
		 * 加载界面和主动画循环部分
		 */
		@Override
		public void run() {
			// 加载界面
			Log.v("flymessage", "13");

			// Scales the loading image to the size set in surfaceCreated before the thread
			// started.
			this.gameLoadingBackground = BitmapFactory.decodeResource(
					this.mContext.getResources(), R.drawable.loading_screen);
			Log.v("flymessage", "14");
			Log.v("flymessage", "15");
			Log.v("flymessage", "16");
			int i = this.mCanvasWidth;
			int j = this.mCanvasHeight;

			Log.v("flymessage", "17");
			Log.v("flymessage", "17q" + i);
			Log.v("flymessage", "17q" + j);
			this.gameLoadingBackground = Bitmap.createScaledBitmap(
					this.gameLoadingBackground, i, j, true);
			Log.v("flymessage", "18");
			Log.v("flymessage", "19");

			Canvas loadingCanvas = null;
			Log.v("flymessage", "20");
			try {
				loadingCanvas = this.mSurfaceHolder.lockCanvas(null);
				Log.v("flymessage", "21");

				Log.v("flymessage", "22");
				loadingCanvas.drawBitmap(this.gameLoadingBackground, 0.0F, 0.0F, null);

				Log.v("flymessage", "23");
				if (loadingCanvas != null) {
					Log.v("flymessage", "24");
					this.mSurfaceHolder.unlockCanvasAndPost(loadingCanvas);
					loadingCanvas = null;
					Log.v("flymessage", "25");
				}

				// The loading screen stays up for 1.5 s. Then init lays out the game and
				// STATE_RUNNING lets frames update it.
				this.mStop = false;
				Thread.sleep(1500L);
				init();
				setState(STATE_RUNNING);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				Log.v("flymessage", "26");
				// The canvas is still locked here only if something between the lock and the
				// normal post failed.
				if (loadingCanvas != null) {
					Log.v("flymessage", "27");
					this.mSurfaceHolder.unlockCanvasAndPost(loadingCanvas);
					Log.v("flymessage", "28");
				}
			}

			// game loop
			while (true) {
				if (!this.mRun) {
					return;
				}
				try {
					// A 1.5 s pause before frames begin. After a loss, the outer loop repeats this
					// sleep while it waits for a restart.
					Thread.sleep(1500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// draw frames until the game is lost
				while (true) {
					// mState is read here without the lock. A loss makes the inner loop exit at
					// the next check.
					if (this.mState == STATE_LOSE) {
						break;
					}
					if (!this.mRun) {
						return;
					}
					if (!this.mStop) {
						Canvas canvas = null;
						try {
							canvas = this.mSurfaceHolder
									.lockCanvas(null);
							// Physics and drawing run under the holder lock, which setState and
							// setSurfaceSize also take, so a state change never lands in the
							// middle of a frame. Only STATE_RUNNING advances the game; in other states
							// the canvas is posted without drawing.
							synchronized (this.mSurfaceHolder) {
								if (this.mState == STATE_RUNNING) {
									Log.v("flymessage", "101");
									updatePhysics();
									checkScore();
									Log.v("flymessage", "102");
									doDraw(canvas);
									Log.v("flymessage", "103");
								}
								// The canvas is posted inside the lock and then set to null, so
								// the finally block does not post it a second time.
								if (canvas != null) {
									this.mSurfaceHolder
											.unlockCanvasAndPost(canvas);
									canvas = null;
								}
							}
						} finally {
							// Posts the canvas only if an exception skipped the normal post.
							if (canvas != null)
								this.mSurfaceHolder
										.unlockCanvasAndPost(canvas);
						}
					}
				}
				// Once the lose state ends the inner loop, mStop is set once and the handler asks
				// the activity for dialog 1. The outer loop then idles in 1.5 s sleeps until
				// restartGame sets STATE_RUNNING and clears mStop.
				if (!this.mStop) {
					this.mStop = true;
					// Sent once per loss, because mStop stays true until restartGame clears it.
					DadishuSV.this.myHandler.sendMessage(new Message());
				}
			}
		}
	}
}
