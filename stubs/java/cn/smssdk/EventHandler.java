/*
 * Stand-in for MobTech's SMS SDK callback (cn.smssdk.EventHandler), which no registry serves.
 */
package cn.smssdk;

public class EventHandler {
	/**
	 * @param data the result, or a Throwable when result is not SMSSDK.RESULT_COMPLETE
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
