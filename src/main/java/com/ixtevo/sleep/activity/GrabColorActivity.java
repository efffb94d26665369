/*
 * Runs a colour-grabbing game on a lamp for one to four players who take turns. Start picks a
 * target colour and animates the on-screen ball in that colour. A background thread then posts a
 * repeating runnable to the main-thread handler, which shows the colours of a random list on the
 * lamp at the chosen difficulty's interval. A lamp feedback whose colour matches the target wins
 * the turn; any other feedback, or about ten seconds of cycling, loses it. Both outcomes lead to
 * run_UI, which scores the turn, passes it to the next player and restores the lamp and buttons;
 * onPause and onDestroy cancel a running round.
 */
package com.ixtevo.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevo.sdk.sleep.Feedback;
import com.ixtevo.sdk.sleep.Query;
import com.ixtevo.sleep.method.BGMClass;
import com.ixtevo.sleep.method.GrabColorClass;
import com.ixtevo.sleep.method.NetMonitorClass;
import com.ixtevo.sleep.method.PowerClass;

import java.util.List;

/**
 * Acts as the click listener for its five control buttons and as the Feedback listener.
 * Registration with Feedback happens on each lamp tick, not at creation.
 */
public class GrabColorActivity extends Activity implements
		View.OnClickListener, Feedback.Feedbackible {
	Button bt_grab_color_start, bt_grab_color_ball, bt_grab_color_up,
			bt_grab_color_players, bt_grab_color_down, bt_grab_color_nd_up,
			bt_grab_color_nd, bt_grab_color_nd_down;
	TextView tv_grab_color_players, tv_grab_color_players1,
			tv_grab_color_players2, tv_grab_color_players3,
			tv_grab_color_players4;
	ImageView iv_grab_color_players1, iv_grab_color_players2,
			iv_grab_color_players3, iv_grab_color_players4;
	LinearLayout linear_grab_color_players1, linear_grab_color_players2,
			linear_grab_color_players3, linear_grab_color_players4;
	/**
	 * players is the player count, 1 to 4, and playersid is the player whose turn it is, kept
	 * between 1 and players. score1 to score4 hold each player's points.
	 */
	private int players = 1;
	private int playersid = 1;
	private int score1 = 0, score2 = 0, score3 = 0, score4 = 0;
	/**
	 * difficult runs from 1 to 3 and selects difficult_time, the milliseconds between lamp colour
	 * changes: 1000, 500 or 250.
	 */
	private int difficult = 1;
	private int difficult_time = 1000;
	/**
	 * isStart is true while a round runs and gates onFeedback. isGrabColor carries the round's
	 * outcome from onFeedback to run_UI.
	 */
	private boolean isStart = false;
	private boolean isGrabColor = false;

	GrabColorClass grabColorClass;
	AnimationDrawable animationDrawable;
	TimingColorThread timingColorThread;
	/**
	 * time sums the current round's delays in milliseconds, and run ends the round once it reaches
	 * 10000. color is the target picked at start, 1 to 5, and list is the random lamp sequence
	 * that run reads.
	 */
	private int time = 0;
	private int color;
	private List<Integer> list;
	Feedback feedback;
	Query query;
	BGMClass bgmClass;
	/**
	 * Created in initData, shared with bgmClass for sound effects, and released in onDestroy.
	 */
	MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("GrabColorActivity---onCreate");
		setContentView(R.layout.grab_color);
		initUI();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("GrabColorActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("GrabColorActivity---onRestart");
		// When the activity comes back from the stopped state, passes true again to the power and
		// network monitor singletons.
		PowerClass.getInstance().powerible.WindowPower(true);
		NetMonitorClass.getInstance().netMonitorible.WindowNetMonitor(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("GrabColorActivity---onResume");
		// Sets the lamp to pattern 6 in white; onFeedback only reacts to feedback that reports
		// pattern 6.
		query.processLamp(6, 255, 255, 255);
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("GrabColorActivity---onPause");
		// Leaving the screen mid-round aborts the round without scoring. The turn stays with the
		// same player, controls are re-enabled, the lamp turns white, and both pending runnables
		// are removed so nothing fires while paused.
		if (isStart) {
			time = 0;
			isStart = false;
			isGrabColor = false;
			bt_grab_color_start.setClickable(true);
			bt_grab_color_up.setClickable(true);
			bt_grab_color_down.setClickable(true);
			bt_grab_color_nd_up.setClickable(true);
			bt_grab_color_nd_down.setClickable(true);
			query.processLampRGB(255, 255, 255);
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
			bt_grab_color_ball.setBackgroundResource(R.drawable.grab_color_ball);
			handler.removeCallbacks(run);
			handler.removeCallbacks(run_UI);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("GrabColorActivity---onStop");

	}

	private void initUI() {
		bt_grab_color_start = (Button) findViewById(R.id.bt_grab_color_start);
		bt_grab_color_ball = (Button) findViewById(R.id.bt_grab_color_ball);
		bt_grab_color_up = (Button) findViewById(R.id.bt_grab_color_up);
		bt_grab_color_players = (Button) findViewById(R.id.bt_grab_color_players);
		bt_grab_color_down = (Button) findViewById(R.id.bt_grab_color_down);
		bt_grab_color_nd_up = (Button) findViewById(R.id.bt_grab_color_nd_up);
		bt_grab_color_nd = (Button) findViewById(R.id.bt_grab_color_nd);
		bt_grab_color_nd_down = (Button) findViewById(R.id.bt_grab_color_nd_down);
		tv_grab_color_players = (TextView) findViewById(R.id.tv_grab_color_players);
		tv_grab_color_players1 = (TextView) findViewById(R.id.tv_grab_color_players1);
		tv_grab_color_players2 = (TextView) findViewById(R.id.tv_grab_color_players2);
		tv_grab_color_players3 = (TextView) findViewById(R.id.tv_grab_color_players3);
		tv_grab_color_players4 = (TextView) findViewById(R.id.tv_grab_color_players4);
		iv_grab_color_players1 = (ImageView) findViewById(R.id.iv_grab_color_players1);
		iv_grab_color_players2 = (ImageView) findViewById(R.id.iv_grab_color_players2);
		iv_grab_color_players3 = (ImageView) findViewById(R.id.iv_grab_color_players3);
		iv_grab_color_players4 = (ImageView) findViewById(R.id.iv_grab_color_players4);
		linear_grab_color_players1 = (LinearLayout) findViewById(R.id.linear_grab_color_players1);
		linear_grab_color_players2 = (LinearLayout) findViewById(R.id.linear_grab_color_players2);
		linear_grab_color_players3 = (LinearLayout) findViewById(R.id.linear_grab_color_players3);
		linear_grab_color_players4 = (LinearLayout) findViewById(R.id.linear_grab_color_players4);
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = m.getDefaultDisplay();
		// Control sizes follow the display height. For example, a 720-pixel-high display gives a
		// 144x144 start button, 86x43 arrow buttons and a 360x360 ball. Player panels each take
		// 22% of the width and 20% of the height.
		this.bt_grab_color_start.setWidth((int) (display.getHeight() * 0.2));
		this.bt_grab_color_start.setHeight((int) (display.getHeight() * 0.2));

		ViewGroup.LayoutParams lp_bt_grab_color_ball = bt_grab_color_ball
				.getLayoutParams();
		lp_bt_grab_color_ball.width = (int) (display.getHeight() * 0.5);
		lp_bt_grab_color_ball.height = (int) (display.getHeight() * 0.5);

		this.bt_grab_color_up.setWidth((int) (display.getHeight() * 0.12));
		this.bt_grab_color_up.setHeight((int) (display.getHeight() * 0.06));
		this.bt_grab_color_players
				.setWidth((int) (display.getHeight() * 0.25));
		this.bt_grab_color_players.setHeight((int) (display.getHeight() * 0.1));
		this.bt_grab_color_down.setWidth((int) (display.getHeight() * 0.12));
		this.bt_grab_color_down.setHeight((int) (display.getHeight() * 0.06));

		this.bt_grab_color_nd_up.setWidth((int) (display.getHeight() * 0.12));
		this.bt_grab_color_nd_up.setHeight((int) (display.getHeight() * 0.06));
		this.bt_grab_color_nd.setWidth((int) (display.getHeight() * 0.25));
		this.bt_grab_color_nd.setHeight((int) (display.getHeight() * 0.1));
		this.bt_grab_color_nd_down
				.setWidth((int) (display.getHeight() * 0.12));
		this.bt_grab_color_nd_down.setHeight((int) (display.getHeight() * 0.06));

		ViewGroup.LayoutParams lp_iv_grab_color_players1 = iv_grab_color_players1
				.getLayoutParams();
		lp_iv_grab_color_players1.width = (int) (display.getWidth() * 0.22);
		lp_iv_grab_color_players1.height = (int) (display.getHeight() * 0.2);

		ViewGroup.LayoutParams lp_iv_grab_color_players2 = iv_grab_color_players2
				.getLayoutParams();
		lp_iv_grab_color_players2.width = (int) (display.getWidth() * 0.22);
		lp_iv_grab_color_players2.height = (int) (display.getHeight() * 0.2);

		ViewGroup.LayoutParams lp_iv_grab_color_players3 = iv_grab_color_players3
				.getLayoutParams();
		lp_iv_grab_color_players3.width = (int) (display.getWidth() * 0.22);
		lp_iv_grab_color_players3.height = (int) (display.getHeight() * 0.2);

		ViewGroup.LayoutParams lp_iv_grab_color_players4 = iv_grab_color_players4
				.getLayoutParams();
		lp_iv_grab_color_players4.width = (int) (display.getWidth() * 0.22);
		lp_iv_grab_color_players4.height = (int) (display.getHeight() * 0.2);

		ViewGroup.LayoutParams lp_linear_grab_color_players1 = linear_grab_color_players1
				.getLayoutParams();
		lp_linear_grab_color_players1.width = (int) (display.getWidth() * 0.22);
		lp_linear_grab_color_players1.height = (int) (display.getHeight() * 0.2);

		ViewGroup.LayoutParams lp_linear_grab_color_players2 = linear_grab_color_players2
				.getLayoutParams();
		lp_linear_grab_color_players2.width = (int) (display.getWidth() * 0.22);
		lp_linear_grab_color_players2.height = (int) (display.getHeight() * 0.2);

		ViewGroup.LayoutParams lp_linear_grab_color_players3 = linear_grab_color_players3
				.getLayoutParams();
		lp_linear_grab_color_players3.width = (int) (display.getWidth() * 0.22);
		lp_linear_grab_color_players3.height = (int) (display.getHeight() * 0.2);

		ViewGroup.LayoutParams lp_linear_grab_color_players4 = linear_grab_color_players4
				.getLayoutParams();
		lp_linear_grab_color_players4.width = (int) (display.getWidth() * 0.22);
		lp_linear_grab_color_players4.height = (int) (display.getHeight() * 0.2);

		// Only these five buttons get click handling; the ball, players and nd buttons serve as
		// displays.
		this.bt_grab_color_start.setOnClickListener(this);
		this.bt_grab_color_up.setOnClickListener(this);
		this.bt_grab_color_down.setOnClickListener(this);
		this.bt_grab_color_nd_up.setOnClickListener(this);
		this.bt_grab_color_nd_down.setOnClickListener(this);
	}

	private void initData() {
		// This background marks the player whose turn it is, so player 1 starts highlighted.
		iv_grab_color_players1.setBackgroundResource(R.drawable.grab_color_players2);
		grabColorClass = new GrabColorClass();
		player = new MediaPlayer();
		// Query and Feedback come from shared singletons; nothing is sent to the lamp here, since
		// onResume does that.
		query = Query.getInstance();
		feedback = Feedback.getInstance();
		bgmClass = new BGMClass(GrabColorActivity.this, player);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_grab_color_start:
			// Locks the player-count and difficulty controls, so run and run_UI read settings that
			// cannot change mid-round.
			isStart = true;
			bt_grab_color_start.setClickable(false);
			bt_grab_color_up.setClickable(false);
			bt_grab_color_down.setClickable(false);
			bt_grab_color_nd_up.setClickable(false);
			bt_grab_color_nd_down.setClickable(false);
			// Yields 1 to 5, the five colours the lamp cycles through: Math.random() is below 1, so
			// 5*r+1 stays below 6 and the cast truncates, e.g. r=0.99 gives 5.95, then 5.
			color = (int) (Math.random() * 5 + 1);
			// Picks the ball animation matching the target colour. The cast to AnimationDrawable
			// below relies on each of these R.anim resources being an animation drawable.
			if (color == 1) {
				bt_grab_color_ball
						.setBackgroundResource(R.anim.grab_color_ball_red);
			} else if (color == 2) {
				bt_grab_color_ball
						.setBackgroundResource(R.anim.grab_color_ball_yellow);
			} else if (color == 3) {
				bt_grab_color_ball
						.setBackgroundResource(R.anim.grab_color_ball_green);
			} else if (color == 4) {
				bt_grab_color_ball
						.setBackgroundResource(R.anim.grab_color_ball_blue);
			} else if (color == 5) {
				bt_grab_color_ball
						.setBackgroundResource(R.anim.grab_color_ball_purple);
			}
			// The list must hold at least five entries, because run reads indexes 0 to 4 and wraps
			// at 5.
			list = grabColorClass.RandomColor();
			animationDrawable = (AnimationDrawable) bt_grab_color_ball
					.getBackground();
			animationDrawable.start();
			// Dropping the old reference does not stop that thread. Each thread posts once and
			// ends, so the repetition lives in the handler's queue.
			if (timingColorThread != null) {
				timingColorThread = null;
			}
			// The thread only posts run to the main-thread handler, so every lamp update and field
			// change in run happens on the main thread.
			timingColorThread = new TimingColorThread();
			timingColorThread.start();
			break;
		// Adding a player starts a fresh game. The current turn marker is cleared, and the count
		// grows up to 4 with the new panel shown. The turn then returns to player 1, all scores
		// reset to 0 and difficulty goes back to easy; the resets happen even when the count is
		// already 4.
		case R.id.bt_grab_color_up:
			if (playersid == 1) {
				iv_grab_color_players1.setBackgroundResource(R.drawable.grab_color_players1);
			} else if (playersid == 2) {
				iv_grab_color_players2.setBackgroundResource(R.drawable.grab_color_players1);
			} else if (playersid == 3) {
				iv_grab_color_players3.setBackgroundResource(R.drawable.grab_color_players1);
			} else if (playersid == 4) {
				iv_grab_color_players4.setBackgroundResource(R.drawable.grab_color_players1);
			}
			if (players < 4) {
				players++;
				tv_grab_color_players.setText(String.valueOf(players));
				if (players == 2) {
					linear_grab_color_players2.setVisibility(View.VISIBLE);
				} else if (players == 3) {
					linear_grab_color_players3.setVisibility(View.VISIBLE);
				} else if (players == 4) {
					linear_grab_color_players4.setVisibility(View.VISIBLE);
				}
			}

			playersid = 1;
			iv_grab_color_players1.setBackgroundResource(R.drawable.grab_color_players2);

			score1 = 0;
			tv_grab_color_players1.setText(String.valueOf(score1));

			score2 = 0;
			tv_grab_color_players2.setText(String.valueOf(score2));

			score3 = 0;
			tv_grab_color_players3.setText(String.valueOf(score3));

			score4 = 0;
			tv_grab_color_players4.setText(String.valueOf(score4));

			difficult = 1;
			difficult_time = 1000;
			bt_grab_color_nd
					.setBackgroundResource(R.drawable.grab_color_nd_easy);
			break;
		// Mirrors the up case: the count shrinks down to 1, hiding the last panel (going from 3 to
		// 2 hides panel 3). Turn, scores and difficulty reset even when the count was already 1.
		case R.id.bt_grab_color_down:
			if (playersid == 1) {
				iv_grab_color_players1.setBackgroundResource(R.drawable.grab_color_players1);
			} else if (playersid == 2) {
				iv_grab_color_players2.setBackgroundResource(R.drawable.grab_color_players1);
			} else if (playersid == 3) {
				iv_grab_color_players3.setBackgroundResource(R.drawable.grab_color_players1);
			} else if (playersid == 4) {
				iv_grab_color_players4.setBackgroundResource(R.drawable.grab_color_players1);
			}
			if (players > 1) {
				players--;
				tv_grab_color_players.setText(String.valueOf(players));
				if (players == 1) {
					linear_grab_color_players2.setVisibility(View.GONE);
				} else if (players == 2) {
					linear_grab_color_players3.setVisibility(View.GONE);
				} else if (players == 3) {
					linear_grab_color_players4.setVisibility(View.GONE);
				}
			}

			playersid = 1;
			iv_grab_color_players1.setBackgroundResource(R.drawable.grab_color_players2);

			score1 = 0;
			tv_grab_color_players1.setText(String.valueOf(score1));

			score2 = 0;
			tv_grab_color_players2.setText(String.valueOf(score2));

			score3 = 0;
			tv_grab_color_players3.setText(String.valueOf(score3));

			score4 = 0;
			tv_grab_color_players4.setText(String.valueOf(score4));

			difficult = 1;
			difficult_time = 1000;
			bt_grab_color_nd
					.setBackgroundResource(R.drawable.grab_color_nd_easy);
			break;
		// Each step up halves the interval, from 1000 to 500 to 250 ms, and stops at 3. Unlike the
		// player buttons, this keeps the scores.
		case R.id.bt_grab_color_nd_up:
			if (difficult < 3) {
				difficult++;
				if(difficult == 2){
					difficult_time = 500;
					bt_grab_color_nd.setBackgroundResource(R.drawable.grab_color_nd_medium);
				}else if(difficult == 3){
					difficult_time = 250;
					bt_grab_color_nd.setBackgroundResource(R.drawable.grab_color_nd_difficult);
				}
			}
			break;
		// Reverses the up step, 250 to 500 to 1000 ms, and stops at 1.
		case R.id.bt_grab_color_nd_down:
			if (difficult > 1) {
				difficult--;
				if(difficult == 2){
					difficult_time = 500;
					bt_grab_color_nd.setBackgroundResource(R.drawable.grab_color_nd_medium);
				}else if(difficult == 1){
					difficult_time = 1000;
					bt_grab_color_nd.setBackgroundResource(R.drawable.grab_color_nd_easy);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * One-shot thread that posts run once and returns. Thread.run does nothing more here, since no
	 * Runnable was passed to the constructor.
	 */
	public class TimingColorThread extends Thread {
		@Override
		public void run() {
			handler.post(run);
			super.run();
		}
	}

	// Cycles the lamp through the random colour list until the round times out
	Runnable run = new Runnable() {
		// i indexes list and persists across rounds, because this runnable object is reused; a new
		// round continues from the last index.
		int i = 0;

		@Override
		public void run() {
			System.out.println("time:"+time);
			// time is checked before it grows. At easy pace, colours show at 0, 1000 and so on up
			// to 9000 ms, ten in all, and the run at 10000 ends the round; medium gives twenty
			// colours and hard gives forty.
			if (time < 10000) {
				if (i == 5) {
					i = 0;
				}
				// Re-registers this activity as the feedback listener on every tick.
				feedback.setFeedbackible(GrabColorActivity.this);
				// Values 1 to 5 map to red, yellow, green, blue and purple, in the same order as
				// the ball animations and the checks in onFeedback.
				if (list.get(i) == 1) {
					query.processLampRGB(255, 0, 0);
				} else if (list.get(i) == 2) {
					query.processLampRGB(255, 255, 0);
				} else if (list.get(i) == 3) {
					query.processLampRGB(0, 255, 0);
				} else if (list.get(i) == 4) {
					query.processLampRGB(0, 0, 255);
				} else if (list.get(i) == 5) {
					query.processLampRGB(255, 0, 255);
				}
				i++;

				// Reposts itself with the current difficult_time, which cannot change during a
				// round because its buttons are locked.
				handler.postDelayed(run, difficult_time);
				time += difficult_time;
			}
			else {
				// Timeout: isGrabColor is still false, so run_UI treats the round as lost.
				time = 0;
				bgmClass.onPlayMusics(R.raw.loser);
				handler.post(run_UI);
				handler.removeCallbacks(run);
			}

		}
	};

	@Override
	public void onFeedback(Feedback feedback) {
		// Ignores feedback between rounds and from other patterns. Any accepted feedback ends the
		// round: it wins only if its RGB equals the target's colour, e.g. 0,0,255 with color 4,
		// and every other colour loses.
		if (isStart && feedback.getLampPattern() == 6) {
			if (feedback.getRed() == 255 && feedback.getGreen() == 0
					&& feedback.getBlue() == 0 && color == 1) {
				System.out.println("\u4f60\u62a2\u5230\u4e86\u7ea2\u8272\u4e86");
				isGrabColor = true;
			} else if (feedback.getRed() == 255 && feedback.getGreen() == 255
					&& feedback.getBlue() == 0 && color == 2) {
				System.out.println("\u4f60\u62a2\u5230\u4e86\u9ec4\u8272\u4e86");
				isGrabColor = true;
			} else if (feedback.getRed() == 0 && feedback.getGreen() == 255
					&& feedback.getBlue() == 0 && color == 3) {
				System.out.println("\u4f60\u62a2\u5230\u4e86\u7eff\u8272\u4e86");
				isGrabColor = true;
			} else if (feedback.getRed() == 0 && feedback.getGreen() == 0
					&& feedback.getBlue() == 255 && color == 4) {
				System.out.println("\u4f60\u62a2\u5230\u4e86\u84dd\u8272\u4e86");
				isGrabColor = true;
			} else if (feedback.getRed() == 255 && feedback.getGreen() == 0
					&& feedback.getBlue() == 255 && color == 5) {
				System.out.println("\u4f60\u62a2\u5230\u4e86\u7d2b\u8272\u4e86");
				isGrabColor = true;
			} else {
				System.out.println("\u4f60\u6ca1\u6709\u62a2\u5230\u989c\u8272");
				isGrabColor = false;
			}
			// Cancels the pending tick before posting run_UI, so the lamp stops cycling.
			handler.removeCallbacks(run);
			handler.post(run_UI);
		}
	}

	/**
	 * Created during instance initialisation on the main thread, so it posts to the main looper;
	 * run and run_UI refer to it only when they execute.
	 */
	Handler handler = new Handler();

	Runnable run_UI = new Runnable() {

		@Override
		public void run() {
			// A win adds grabColorClass.getDifficult(difficult) to the score of the player whose
			// turn it is.
			if (isGrabColor) {
				bgmClass.onPlayMusics(R.raw.win);
				if (playersid == 1) {
					score1 += grabColorClass.getDifficult(difficult);
					tv_grab_color_players1.setText(String.valueOf(score1));
				} else if (playersid == 2) {
					score2 += grabColorClass.getDifficult(difficult);
					tv_grab_color_players2.setText(String.valueOf(score2));
				} else if (playersid == 3) {
					score3 += grabColorClass.getDifficult(difficult);
					tv_grab_color_players3.setText(String.valueOf(score3));
				} else if (playersid == 4) {
					score4 += grabColorClass.getDifficult(difficult);
					tv_grab_color_players4.setText(String.valueOf(score4));
				}
			} else {
				bgmClass.onPlayMusics(R.raw.loser);
			}
			// With several players the turn passes on and wraps. With 3 players, playersid 3
			// becomes 4, which exceeds players and resets to 1. A single player keeps the turn.
			if (players > 1) {
				if (playersid == 1) {
					iv_grab_color_players1.setBackgroundResource(R.drawable.grab_color_players1);
				} else if (playersid == 2) {
					iv_grab_color_players2.setBackgroundResource(R.drawable.grab_color_players1);
				} else if (playersid == 3) {
					iv_grab_color_players3.setBackgroundResource(R.drawable.grab_color_players1);
				} else if (playersid == 4) {
					iv_grab_color_players4.setBackgroundResource(R.drawable.grab_color_players1);
				}
				playersid ++;
				
				if (playersid > players) {
					playersid = 1;
				}
				if (playersid == 1) {
					iv_grab_color_players1.setBackgroundResource(R.drawable.grab_color_players2);
				} else if (playersid == 2) {
					iv_grab_color_players2.setBackgroundResource(R.drawable.grab_color_players2);
				} else if (playersid == 3) {
					iv_grab_color_players3.setBackgroundResource(R.drawable.grab_color_players2);
				} else if (playersid == 4) {
					iv_grab_color_players4.setBackgroundResource(R.drawable.grab_color_players2);
				}
			}
			// Restores the idle state the same way onPause does, and clears isStart so feedback is
			// ignored until the next start.
			query.processLampRGB(255, 255, 255);
			// animationDrawable is set here, because run_UI is only posted from run or from
			// onFeedback while isStart is true, both of which follow a start click.
			animationDrawable.stop();

			bt_grab_color_ball.setBackgroundResource(R.drawable.grab_color_ball);
			bt_grab_color_start.setClickable(true);
			bt_grab_color_up.setClickable(true);
			bt_grab_color_down.setClickable(true);
			bt_grab_color_nd_up.setClickable(true);
			bt_grab_color_nd_down.setClickable(true);

			time = 0;
			isStart = false;
			isGrabColor = false;
			
			// Drops any further run_UI still queued, so each round is scored once.
			handler.removeCallbacks(run_UI);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("GrabColorActivity---onDestroy");
		// Cancels a running round, so its queued runnables cannot fire after destruction.
		if (isStart) {
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
			handler.removeCallbacks(run);
			handler.removeCallbacks(run_UI);
		}
		// Switches the lamp to pattern 1 in white, unregisters this activity so Feedback stops
		// calling it, and releases the MediaPlayer shared with bgmClass.
		query.processLamp(1, 255, 255, 255);
		feedback.setFeedbackible(null);
		player.release();
	}

}
