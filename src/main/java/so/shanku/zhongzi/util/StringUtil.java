/*
 * Static helpers to parse numbers leniently, format money to two decimals, cut the date from a
 * timestamp, take the min or max of an array, and match mobile numbers, email addresses and
 * Chinese characters with regexes. Both formatters go through StringTodouble, so bad input becomes
 * 0 before rounding instead of throwing.
 */
package so.shanku.zhongzi.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具：数字格式化、日期截取、格式校验
 */
public class StringUtil {
	/**
	 * Eleven digits starting with 1 and then a digit from 3 to 9; "13800138000" matches,
	 * "12800138000" does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/**
	 * Matches one character from the range U+4E00 to U+9FA5 only.
	 */
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/**
	 * 金额显示：保留两位小数，多余的小数直接舍去（如 "12.345" 为 "12.34"）；空或非数字为 "0.00"
	 */
	public static String StringTodouble3(String str) {
		return format(str, RoundingMode.DOWN);
	}

	/**
	 * 价格显示：四舍五入保留两位小数（如 "12.345" 为 "12.35"）；空或非数字为 "0.00"
	 */
	public static String StringTodouble2(String str) {
		return format(str, RoundingMode.HALF_UP);
	}

	private static String format(String str, RoundingMode mode) {
		// The pattern "0.00" always prints two decimals and at least one integer digit; for
		// example 0.5 prints "0.50".
		DecimalFormat fmt = new DecimalFormat("0.00");
		fmt.setRoundingMode(mode);
		// BigDecimal.valueOf uses the double's shortest decimal string, so 12.345 is rounded as
		// exactly 12.345 rather than its binary approximation, and HALF_UP gives "12.35".
		return fmt.format(BigDecimal.valueOf(StringTodouble(str)));
	}

	/**
	 * 转为 double，空或非数字为 0
	 */
	public static double StringTodouble(String str) {
		// Catching Exception also catches the NullPointerException from trim on a null str, so
		// null gives 0 as well.
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 转为 int，空或非整数为 0
	 */
	public static int StringToInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 取时间中的日期部分，如 "2016-11-01 12:30" 为 "2016-11-01"
	 */
	public static String Split(String time) {
		// Splits at the first space or 'T', so "2016-11-01T12:30" also gives "2016-11-01". A
		// string with neither comes back whole, trimmed.
		return time.trim().split("[ T]")[0];
	}

	/**
	 * values must be non-empty, because values[0] is read first, and must hold no null, which
	 * fails on unboxing. Min follows the same rule.
	 */
	public static Double Max(Double[] values) {
		Double max = values[0];
		for (Double value : values) {
			if (value > max) {
				max = value;
			}
		}
		return max;
	}

	public static Double Min(Double[] values) {
		Double min = values[0];
		for (Double value : values) {
			if (value < min) {
				min = value;
			}
		}
		return min;
	}

	/**
	 * 是否为正确的邮箱地址
	 */
	public static boolean getEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	/**
	 * 是否为手机号码（1 开头的 11 位数字）
	 */
	public static boolean isMobileNO(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}

	/**
	 * 检查文字中是否不含汉字：不含汉字返回 true，含有汉字返回 false
	 */
	public static boolean isHaveChineseChar(String str) {
		// find succeeds on any single matching character anywhere in the string.
		return !CHINESE.matcher(str).find();
	}
}
