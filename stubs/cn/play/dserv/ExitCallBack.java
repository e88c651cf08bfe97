/*
 * Stand-in for the exit SDK's callback, which no registry serves.
 */
package cn.play.dserv;

public interface ExitCallBack {
	void cancel();

	void exit();
}
