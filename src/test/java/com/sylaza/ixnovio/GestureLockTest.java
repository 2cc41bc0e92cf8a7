package com.sylaza.ixnovio;

import static com.sylaza.ixnovio.RegisterLoginTest.dialog;
import static com.sylaza.ixnovio.RegisterLoginTest.dialogTexts;
import static com.sylaza.ixnovio.RegisterLoginTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.gesturelock.GestureSetupActivity;
import com.sylaza.ixnovio.gesturelock.GestureVerifyActivity;

/** J30 gesture lock. */
public class GestureLockTest extends AppTestBase {

	@Before
	public void loggedIn() {
		// Review mode off and a logged-in user before each test, as the gesture screens expect.
		MainActivity.reviewMode = false;
		login("13800000000");
	}

	/** Draws through the nodes (1-9, row by row) on the screen's pad and lets the result show. */
	static void draw(Activity a, int... nodes) {
		// Child 0 takes the touches and child 1 holds the nine nodes, row by row.
		ViewGroup pad = a.findViewById(R.id.gesture_container), grid = (ViewGroup) pad.getChildAt(1);
		float x = 0, y = 0;
		// One pass more than there are nodes sends the final ACTION_UP at the last node's centre,
		// since x and y keep their last values.
		for (int i = 0; i <= nodes.length; i++) {
			if (i < nodes.length) {
				View n = grid.getChildAt(nodes[i] - 1);
				x = (n.getLeft() + n.getRight()) / 2f;
				y = (n.getTop() + n.getBottom()) / 2f;
			}
			// The first node is a down, the others moves, the extra pass an up.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < nodes.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		idle(1400);
	}

	static String tip(Activity a) {
		return texts(a.findViewById(R.id.text_tip));
	}

	static GestureVerifyActivity verify(int flag) {
		return start(GestureVerifyActivity.class, new Intent().putExtra("verfiyflag", flag));
	}

	/** Sets the gesture on the set-up screen as login opens it (RegisterLoginTest proves that login does). */
	static void setUp(int... nodes) {
		// The ClassName extra makes the screen act as when login opens it.
		GestureSetupActivity setup = start(GestureSetupActivity.class, new Intent().putExtra("ClassName", HUserLoginActivity.class.getName()));
		draw(setup, nodes);
		assertEquals("请再次绘制手势密码 | ", tip(setup));
		draw(setup, nodes);
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(setup.isFinishing());
	}

	@Test
	public void setUpAfterLoginAndUnlockAtStart() {
		setUp(1, 2, 3, 6);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		// The start screen asks for the unlock with request code 18 and passes the result back.
		assertEquals(18, req.requestCode);
		GestureVerifyActivity verify = start(GestureVerifyActivity.class, req.intent);
		draw(verify, 1, 2, 3, 6);
		assertTrue(verify.isFinishing());
		assertTrue(started(verify, MainActivity.class));
		assertTrue(UserSession.isLoggedIn());
	}

	@Test
	public void setUpChecksAndSkip() {
		GestureSetupActivity setup = start(GestureSetupActivity.class, new Intent().putExtra("ClassName", HUserLoginActivity.class.getName()));
		// Three nodes are under the minimum of four.
		draw(setup, 1, 2, 3);
		assertTrue(tip(setup).startsWith("最少链接4个点"));
		draw(setup, 1, 2, 3, 6);
		// A second drawing that differs from the first is refused.
		draw(setup, 1, 2, 3, 6, 9);
		assertTrue(tip(setup).startsWith("与上一次绘制不一致"));
		// Reset drops the first drawing, so the next one counts as first again.
		setup.findViewById(R.id.btn_reset).performClick();
		assertEquals("请绘制手势密码 | ", tip(setup));
		draw(setup, 1, 2, 3, 6, 9);
		assertEquals("请再次绘制手势密码 | ", tip(setup));

		setup.findViewById(R.id.btn_right).performClick();  // 以后设置
		assertTrue(dialogTexts(dialog()).contains("可在  个人中心-手势密码管理中进行设置"));
		dialog().findViewById(R.id.button1).performClick();
		assertTrue(setup.isFinishing());
		// Skipping stores no gesture, so the stored value is empty.
		assertEquals("", UserSession.readStoredValue("gesture_flag"));
	}

	@Test
	public void fiveWrongPatternsLogOut() {
		setUp(1, 2, 3, 6);
		draw(verify(1), 1, 4, 7, 8);
		assertEquals("1", UserSession.readStoredValue("gesture_count"));
		// A new screen reads the stored count, so this one starts at 1.
		GestureVerifyActivity again = verify(1);  // the count is kept over screens
		// Tries 2 to 4 leave 3, 2 and 1; the fifth logs out.
		for (int left = 3; left > 0; left--) {
			draw(again, 1, 4, 7, 8);
			assertEquals("密码错误,还可输入" + left + "次 | ", tip(again));
		}
		draw(again, 1, 4, 7, 8);
		assertFalse(UserSession.isLoggedIn());
		assertEquals("", UserSession.readStoredValue("gesture_flag"));
		assertTrue(started(again, HUserLoginActivity.class));
		assertTrue(again.isFinishing());
	}

	@Test
	public void forgottenAndBack() {
		setUp(1, 2, 3, 6);
		GestureVerifyActivity verify = verify(1);
		verify.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the unlock screen hands exit=true to its caller.
		assertTrue(shadowOf(verify).getResultIntent().getBooleanExtra("exit", false));
		verify = verify(1);
		verify.findViewById(R.id.btn_forget_gesture).performClick();
		assertTrue(dialogTexts(dialog()).contains("忘记手势密码，需重新登录"));
		dialog().findViewById(R.id.button2).performClick();
		assertFalse(UserSession.isLoggedIn());
		assertTrue(started(verify, HUserLoginActivity.class));
	}

	@Test
	public void changeAndCancelFromManager() {
		setUp(1, 2, 3, 6);
		String first = UserSession.readStoredValue("gesture_flag");
		HUserCenterActivity centre = start(HUserCenterActivity.class, new Intent());
		centre.findViewById(R.id.btn_gesturepwd_manager).performClick();
		// A controller, so the manager can be resumed after the cancel.
		ActivityController<HUserGesturepwdManagerActivity> mc = Robolectric.buildActivity(
				HUserGesturepwdManagerActivity.class, shadowOf(centre).getNextStartedActivity()).setup();
		HUserGesturepwdManagerActivity manager = mc.get();
		assertFalse(manager.findViewById(R.id.lly2).isShown());
		manager.findViewById(R.id.btn_gesturepwd_change).performClick();
		GestureVerifyActivity verify = next(manager, GestureVerifyActivity.class);
		draw(verify, 1, 2, 3, 6);
		GestureSetupActivity setup = next(verify, GestureSetupActivity.class);
		draw(setup, 5, 6, 9, 8);
		draw(setup, 5, 6, 9, 8);
		assertTrue(setup.isFinishing());
		// The new pattern replaces the stored one.
		assertNotEquals(first, UserSession.readStoredValue("gesture_flag"));

		manager.findViewById(R.id.btn_gesturepwd_cancel).performClick();
		verify = next(manager, GestureVerifyActivity.class);
		draw(verify, 5, 6, 9, 8);
		assertTrue(verify.isFinishing());
		assertEquals("", UserSession.readStoredValue("gesture_flag"));
		// Only on resume does the manager redraw for the cancelled gesture.
		mc.pause().resume();
		assertTrue(manager.findViewById(R.id.lly2).isShown());
		assertFalse(manager.findViewById(R.id.lly3).isShown());
	}
}
