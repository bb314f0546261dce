/*
 * Exercises PlanActivity's bill ledger under Robolectric by typing into its fields and tapping its
 * buttons, then reading back the list rows and the total line. An entry takes two steps. An amount
 * plus a 收入 or 支出 tap switches the screen from amount mode to reason mode, and confirming or
 * cancelling switches it back. Reads go through list(), which first runs posted main-thread work
 * so that the list reflects the latest change.
 */
package com.pelbetia.dalian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {
	/**
	 * Matches a bracketed time stamp: a four-digit year, then month, day, hour and minute of one
	 * or two digits each. A / separates the date parts, a - comes before the time, and a : sits
	 * inside it.
	 */
	private static final String STAMP = "\\[\\d{4}/\\d{1,2}/\\d{1,2}-\\d{1,2}:\\d{1,2}\\]";

	/**
	 * The controller is kept so that a test can destroy this activity and build a new one.
	 */
	private ActivityController<PlanActivity> controller = Robolectric.buildActivity(PlanActivity.class).setup();
	private PlanActivity activity = controller.get();

	private EditText view(int id) {
		return activity.findViewById(id);
	}

	private void tap(int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	/** Types an amount, taps 收入 or 支出, types the reason and confirms. */
	private void enter(String amount, int button, String reason) {
		view(R.id.editNumber).setText(amount);
		tap(button);
		view(R.id.editReason).setText(reason);
		tap(R.id.btnConfirmAdd);
	}

	private ListView list() {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.findViewById(R.id.listView);
	}

	/** Each row as its item layout shows it. */
	private String rows() {
		ListView list = list();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row, so rows scrolled off
			// screen are read as well.
			View row = list.getAdapter().getView(i, null, list);
			b.append(((TextView) row.findViewById(R.id.numShow)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.reasonShow)).getText()).append(';');
		}
		return b.toString();
	}

	private String total() {
		return ((TextView) activity.findViewById(R.id.totalNum)).getText().toString();
	}

	/** Scrolls to row i of the list, long-presses it, then answers the dialog. */
	private void longPressAndAnswer(int i, int button) {
		ListView list = list();
		// setSelection brings row i on screen, but getChildAt counts only attached rows. So
		// position i maps to child i minus the first visible position; for example, row 3 with row
		// 2 first visible is child 1.
		list.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(i - list.getFirstVisiblePosition());
		// The touch point is the row's centre in list coordinates, since getTop is relative to the
		// list.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The list checks for a tap first, and only then starts timing the long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout()));
		// Waiting out the long-press timeout makes the list fire its long-click listener, which
		// shows the dialog before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// As the tests below show, the negative button keeps the entry and the positive one
		// deletes it.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void incomeAndExpenseEntriesKeepRunningTotal() {
		enter("12.5", R.id.btnAdd, "工资");
		enter("2.5", R.id.btnDecline, "午饭");
		// Rows show the direction word and the amount as a float with one decimal. The total is
		// 12.5 − 2.5 = 10.0.
		assertEquals("收入12.5元 工资;支出2.5元 午饭;", rows());
		assertEquals("合计：10.0元", total());
		// After a confirm the screen is back in amount mode, with the amount field shown and the
		// reason field hidden.
		assertEquals(View.VISIBLE, view(R.id.editNumber).getVisibility());
		assertEquals(View.GONE, view(R.id.editReason).getVisibility());
	}

	@Test
	public void longPressDeletesTheChosenEntry() {
		enter("1", R.id.btnAdd, "a");
		enter("2", R.id.btnAdd, "b");
		enter("3", R.id.btnAdd, "c");
		enter("4", R.id.btnAdd, "d");
		// Trace: "b" is kept on cancel, then deleted. Row 0 then removes "a", leaving c and d, and
		// row 1 then removes "d", so only 3.0 remains.
		longPressAndAnswer(1, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("收入1.0元 a;收入2.0元 b;收入3.0元 c;收入4.0元 d;", rows());
		longPressAndAnswer(1, DialogInterface.BUTTON_POSITIVE);
		assertEquals("收入1.0元 a;收入3.0元 c;收入4.0元 d;", rows());
		longPressAndAnswer(0, DialogInterface.BUTTON_POSITIVE);
		assertEquals("收入3.0元 c;收入4.0元 d;", rows());
		longPressAndAnswer(1, DialogInterface.BUTTON_POSITIVE);
		assertEquals("收入3.0元 c;", rows());
		assertEquals("合计：3.0元", total());
	}

	@Test
	public void deletingAfterAMiddleDeleteAndNewEntriesRemovesTheChosenOne() {
		enter("1", R.id.btnAdd, "A");
		enter("2", R.id.btnDecline, "B");
		enter("3", R.id.btnAdd, "C");
		// Deletes the 支出 entry B from the middle, then adds two more, so the last row's position
		// lies past where the deleted one was. Deleting row 3 must remove F, leaving 1 + 3 + 5 =
		// 9.0.
		longPressAndAnswer(1, DialogInterface.BUTTON_POSITIVE);
		enter("5", R.id.btnAdd, "E");
		enter("7", R.id.btnAdd, "F");
		assertEquals("收入1.0元 A;收入3.0元 C;收入5.0元 E;收入7.0元 F;", rows());
		longPressAndAnswer(3, DialogInterface.BUTTON_POSITIVE);
		assertEquals("收入1.0元 A;收入3.0元 C;收入5.0元 E;", rows());
		assertEquals("合计：9.0元", total());
	}

	@Test
	public void emptyAndTooLargeAmountsGetToastsAndStayInAmountMode() {
		// Tapping with an empty field, and then with a lone dot, only shows a toast; neither
		// leaves amount mode.
		tap(R.id.btnAdd);
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		view(R.id.editNumber).setText(".");
		tap(R.id.btnAdd);
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		// Cleared so that the 支出 button's own toast is checked, not the one left by 收入.
		ShadowToast.reset();
		tap(R.id.btnDecline);
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		// The limit lies between these two inputs: 99999.01 is refused with a toast, while 99999
		// is accepted and switches to reason mode.
		view(R.id.editNumber).setText("99999.01");
		tap(R.id.btnDecline);
		assertEquals("数字太大，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(R.id.editReason).getVisibility());
		view(R.id.editNumber).setText("99999");
		tap(R.id.btnDecline);
		assertEquals(View.VISIBLE, view(R.id.editReason).getVisibility());
		assertEquals(View.GONE, view(R.id.editNumber).getVisibility());
	}

	@Test
	public void timeStampGoesInAtTheCursor() {
		view(R.id.editNumber).setText("3");
		tap(R.id.btnAdd);
		view(R.id.editReason).setText("ab");
		// Puts the cursor between "a" and "b", so the stamp must be inserted there rather than
		// appended.
		view(R.id.editReason).setSelection(1);
		tap(R.id.btnAddTime);
		assertTrue(view(R.id.editReason).getText().toString().matches("a" + STAMP + "b"));
	}

	@Test
	public void emptyReasonGetsAStampAndAToast() {
		// Confirming with an empty reason stores a time stamp as the reason.
		enter("4", R.id.btnAdd, "");
		assertEquals("没有备注，已自动添加时间", ShadowToast.getTextOfLatestToast());
		assertTrue(rows().matches("收入4.0元 " + STAMP + ";"));
	}

	@Test
	public void cancelStoresNothing() {
		view(R.id.editNumber).setText("5");
		tap(R.id.btnAdd);
		view(R.id.editReason).setText("x");
		tap(R.id.btnCancelAdd);
		// Cancel drops the amount as well, leaving no row, a total of 0.0, and amount mode again.
		assertEquals("", rows());
		assertEquals("合计：0.0元", total());
		assertEquals(View.VISIBLE, view(R.id.editNumber).getVisibility());
	}

	@Test
	public void backButtonFinishesTheScreen() {
		tap(R.id.btn_back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void entriesAreThereWhenTheScreenIsOpenedAnew() {
		enter("6", R.id.btnDecline, "书");
		// The first activity is fully destroyed before a new one is built, so the entry must come
		// from state that outlives the activity. An expense counts as negative in the total.
		controller.pause().stop().destroy();
		activity = Robolectric.buildActivity(PlanActivity.class).setup().get();
		assertEquals("支出6.0元 书;", rows());
		assertEquals("合计：-6.0元", total());
	}
}
