/*
 * Holds permission name strings: the boot-completed action and this app's own push-message
 * permission.
 */
package monkey.rbtmobile;

public final class Manifest {
    public static final class permission {
        public static final String BOOT_COMPLETED="android.intent.action.BOOT_COMPLETED";
       //jpush 权限
        public static final String JPUSH_MESSAGE="monkey.rbtmobile.permission.JPUSH_MESSAGE";
    }
}
