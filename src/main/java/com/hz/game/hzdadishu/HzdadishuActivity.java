/*
 * Shows the start menu from R.layout.main and wires four buttons. Exit finishes this activity.
 * Instructions, about and start each open Instruction, About or DadishuPlay with an explicit
 * intent.
 */
package com.hz.game.hzdadishu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class HzdadishuActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Button exitB = (Button) findViewById(R.id.exit_button);
		exitB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button instructionB = (Button) findViewById(R.id.instructions_button);
		instructionB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(HzdadishuActivity.this, Instruction.class);
				startActivity(i);
			}
		});

		Button aboutB = (Button) findViewById(R.id.about_button);
		aboutB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(HzdadishuActivity.this, About.class);
				startActivity(i);
			}
		});

		Button startB = (Button) findViewById(R.id.start_button);
		// This menu stays on the back stack under the game. DadishuPlay finishes itself on back or
		// in onStop, which returns the user here.
		startB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(HzdadishuActivity.this, DadishuPlay.class);
				startActivity(i);
			}
		});
	}// end onCreate

}
