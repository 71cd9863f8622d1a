/*
 * Holds the app's custom permission name as a string constant for use in code.
 */
package zennonix.hzy.app;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "zennonix.hzy.app.permission.JPUSH_MESSAGE";
	}
}
