/*
 * Stand-in for the exit SDK's confirmation, which no registry serves: a dialog that asks the
 * player whether to leave the game and calls exit() or cancel() for the answer.
 */
package cn.play.dserv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class CheckTool {
	private CheckTool() {
	}

	public static void exit(Activity activity, final ExitCallBack callBack) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("\u9000\u51fa\u6e38\u620f");
		dialog.setMessage("\u786e\u5b9a\u9000\u51fa\u6e38\u620f\u5417\uff1f");
		dialog.setPositiveButton("\u9000\u51fa", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callBack.exit();
			}
		});
		dialog.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callBack.cancel();
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}
}
