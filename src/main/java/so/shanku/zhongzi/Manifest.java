/*
 * Holds the custom permission name used for push messages.
 */
package so.shanku.zhongzi;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "so.shanku.zhongzi.permission.JPUSH_MESSAGE";
	}
}
