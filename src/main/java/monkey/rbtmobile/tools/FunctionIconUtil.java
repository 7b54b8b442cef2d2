/*
 * Maps an executor's class name to a menu function code, with 0 for null or unmatched names.
 */
package monkey.rbtmobile.tools;

/**
 * 菜单功能编码：按 Executor 的类名区分
 */
public class FunctionIconUtil {

	public static int getReturnFunction(String executor) {
		if (executor == null) {
			return 0;
		}
		// Keeps only the text after the last dot, e.g. "a.b.TunnelCheckActivity" becomes
		// "TunnelCheckActivity" and yields 102; with no dot the whole string is used.
		String name = executor.substring(executor.lastIndexOf('.') + 1);
		// Order matters: the substring tests run in sequence, so a name containing both "Bridge"
		// and "Road" gets 100.
		if (name.contains("Bridge")) {
			return 100;
		} else if (name.contains("Road")) {
			return 101;
		} else if (name.contains("Tunnel")) {
			return 102;
		} else if (name.equals("AddressListActivity")) {
			return 103;
		} else if (name.equals("PersonalSettingActivity")) {
			return 104;
		}
		return 0;
	}
}
