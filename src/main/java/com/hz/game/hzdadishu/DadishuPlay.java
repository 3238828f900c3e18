/*
 * Runs the game screen around the DadishuSV view from R.layout.dadishu_game_view. onCreate hands
 * the view this activity and takes the view's WallThread. Each later lifecycle callback forwards
 * to that thread: pause, restart, or stop. The options menu flips the static DadishuSV.isPlay
 * flag. Dialog id 1 offers a restart or an exit.
 */
package com.hz.game.hzdadishu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public class DadishuPlay extends Activity {


	private DadishuSV mGameView;
	/**
	 * Set once in onCreate from the view. Every later callback and dialog button uses it, so none
	 * of them may run before onCreate.
	 */
	private DadishuSV.WallThread mThread;
	private Handler transHandler;

    /**
     * Id of the single options item, which toggles DadishuSV.isPlay.
     */
    public static final int BEGIN_ID = Menu.FIRST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("flymessage", "1");
		super.onCreate(savedInstanceState);
		Log.v("flymessage", "2");
		setContentView(R.layout.dadishu_game_view);
		Log.v("flymessage", "3");
		mGameView = (DadishuSV) findViewById(R.id.game_view);
		Log.v("flymessage", "4");
		mGameView.setAct(DadishuPlay.this);
		mGameView.setFocusable(true);

		mThread = mGameView.getWallThread();

		// Only a fresh start puts the thread into STATE_READY. When rebuilt from a saved bundle,
		// the thread's state is left as it is.
		if (savedInstanceState == null) 
			mThread.setState(DadishuSV.WallThread.STATE_READY);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back clears the thread's running flag and finishes. The key event is still passed on
			// to super.
			mThread.setRunning(false);
			finish();
		}

		return super.onKeyDown(keyCode, msg);
	}

	@Override
	protected void onPause() {
		mThread.pauseGame();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android calls onResume right after onCreate as well, so restartGame also runs on the
		// first start, not just after a pause.
		mThread.restartGame();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop means leaving this screen ends it, so it is not kept in the back
		// stack.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls exterminate on the thread before clearing its running flag.
		mThread.exterminate();
		mThread.setRunning(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// The item starts titled R.string.nosound, which matches DadishuSV.isPlay being true.
		menu.add(0, BEGIN_ID, 0, R.string.nosound);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case BEGIN_ID:

			// The flag is static, so it is shared by every DadishuSV. For example, when isPlay is
			// true a tap sets it false and retitles the item R.string.sound, and the next tap
			// reverses both.
			if (DadishuSV.isPlay) {
				DadishuSV.isPlay = false;
				item.setTitle(R.string.sound);
			} else {
				DadishuSV.isPlay = true;
				item.setTitle(R.string.nosound);
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    AlertDialog.Builder builder = null;
	    
	    // Only id 1 fills in the builder. Its positive button calls restartGame, and its negative
	    // button stops the thread and finishes the activity.
	    switch(id) {
	    case 1:
	        builder = new AlertDialog.Builder(DadishuPlay.this); 
	    	builder.setMessage("游戏结束!");
	    	builder.setPositiveButton("重来", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {    	

	    			Log.v("flymessage", "w08");
	    			mThread.restartGame();
	    			Log.v("flymessage", "w09");
	    		}
	    	});
	    	builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			mThread.setRunning(false);
	    			finish();	

	    		}
	    	});
	    }
	    dialog = builder.create();
	    
	    return dialog;
	}
}
