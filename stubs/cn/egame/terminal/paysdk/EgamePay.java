/*
 * Stand-in for the billing SDK, which no registry serves: it takes no money and answers every
 * payment unpaid. Only a test's own call to answerPaidForTest makes it answer paid.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public final class EgamePay {
	/** The error code of an unpaid answer. */
	public static final int ERROR_NOT_PAID = -1;

	private static volatile boolean answerPaid = false;

	private EgamePay() {
	}

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		if (answerPaid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, ERROR_NOT_PAID);
		}
	}

	/** For tests only: the program never calls this. */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}
}
