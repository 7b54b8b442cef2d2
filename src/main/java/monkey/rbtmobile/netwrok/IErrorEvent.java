/*
 * Callback passed along with a request so that a failure can come back as a code and a message.
 */
package monkey.rbtmobile.netwrok;

public interface IErrorEvent{
	public void OnErrorMessage(int code, String message);
}
