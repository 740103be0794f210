/*
 * Checks a card number with the Luhn checksum and rejects anything that is not all digits.
 */
package so.shanku.zhongzi.util;

/**
 * 银行卡号校验
 */
public class BankInfoUtil {

	/**
	 * 按 Luhn 算法校验银行卡号：从最右一位（校验位）起，偶数位乘 2（大于 9 减 9），各位之和能被 10 整除即为有效
	 */
	public static boolean checkBankCard(String cardId) {
		// Also rejects the empty string, since \d+ needs at least one digit; a null cardId throws.
		if (!cardId.matches("\\d+")) {
			return false;
		}
		int sum = 0;
		boolean doubled = false;
		for (int i = cardId.length() - 1; i >= 0; i--) {
			int digit = cardId.charAt(i) - '0';
			if (doubled) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}
}
