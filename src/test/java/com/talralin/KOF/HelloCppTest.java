/*
 * Robolectric tests that the package's launch intent starts HelloCpp and that its static entry
 * points for purchases, leaving and the more-games portal act as expected. Each purchase test
 * presses a dialog button, idles the main looper, then waits for the GL thread to drain before
 * reading the last "hellocpp" log line. The paid or unpaid payment answer is static state shared
 * by all tests, so it is reset after each.
 */
package com.talralin.KOF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelloCppTest {
	private HelloCpp game;

	@Before
	public void startTheGame() throws Exception {
		// Resolving the launcher from the package manager means the test also covers the
		// manifest's launch entry, not just the class.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talralin.newsword");
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume; the cast fails if the
		// launcher is not HelloCpp.
		game = (HelloCpp) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	@After
	public void answerUnpaidAgain() {
		// The payment answer is static, so without this reset a paid answer would leak into the
		// next test.
		EgamePay.answerPaidForTest(false);
	}

	@Test
	public void theLauncherStartsTheGame() {
		assertSame(game, HelloCpp.instance);
	}

	@Test
	public void aConfirmedPurchasePaysTheItemsAliasAndReportsItsResult() throws Exception {
		HelloCpp.sendSms(3, 1, true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\u94bb\u77f310\u9897", shadowOf(dialog).getTitle().toString());
		assertEquals("\u94bb\u77f310\u9897\u63cf\u8ff0", shadowOf(dialog).getMessage().toString());
		// A non-cancelable dialog can only be answered through its buttons.
		assertFalse(shadowOf(dialog).isCancelable());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// With the default unpaid answer the expected report is 0 for index 3; once paid is set,
		// index 7 expects 1.
		assertEquals("nativePayCallback(0, 3)", lastNativeReport());

		EgamePay.answerPaidForTest(true);
		HelloCpp.sendSms(7, 1, true);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("nativePayCallback(1, 7)", lastNativeReport());
	}

	@Test
	public void aDeclinedPurchaseReportsZeroForItsIndex() throws Exception {
		EgamePay.answerPaidForTest(true);
		HelloCpp.sendSms(5, 1, true);
		// The flag answers paid, yet the test expects 0, so declining must never yield a paid
		// report.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("nativePayCallback(0, 5)", lastNativeReport());
	}

	@Test
	public void aPurchaseWithoutConfirmationPaysAtOnce() throws Exception {
		HelloCpp.sendSms(9, 1, false);
		// No dialog is expected, and the report arrives without any button press.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("nativePayCallback(0, 9)", lastNativeReport());
	}

	@Test
	public void leavingFinishesTheGameAndEndsTheProcessWithZero() {
		HelloCpp.exitGame();
		final List<Integer> statuses = new ArrayList<Integer>();
		SecurityManager old = System.getSecurityManager();
		// The empty checkPermission lets this manager be installed and later replaced; checkExit
		// records the status and throws, so the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				statuses.add(status);
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(old);
		}
		assertTrue(game.isFinishing());
		// Exactly one exit, with status 0, is expected.
		assertEquals(List.of(0), statuses);
	}

	@Test
	public void stayingKeepsTheGameRunning() {
		HelloCpp.exitGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
	}

	@Test
	public void moreGamesOpensThePortalInANewTask() {
		assertTrue(HelloCpp.hasMoreGameBtn());
		HelloCpp.moreGame();
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://wapgame.189.cn/"), started.getData());
		// Only the new-task bit is compared, so other flags on the intent may vary.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the work the button click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, with a bound, for the GL thread to run what was handed to it before. */
	private String lastNativeReport() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The GL executor has one thread and runs tasks in order, so this countdown runs only
		// after earlier tasks.
		game.runOnGLThread(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("hellocpp");
		// Null when nothing was logged under the tag.
		return reports.isEmpty() ? null : reports.get(reports.size() - 1).msg;
	}
}
