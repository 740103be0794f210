package so.shanku.zhongzi.util;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
