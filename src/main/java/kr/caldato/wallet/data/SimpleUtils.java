package kr.caldato.wallet.data;

import java.text.DecimalFormat;

/**
 * Amounts for display: thousands grouped, decimals kept as they are (1234567.5 gives
 * "1,234,567.5").
 */
public class SimpleUtils {

	public static String getMoneyFormat(double value) {
		return new DecimalFormat("#,##0.###################").format(value);
	}

	/**
	 * Text that is not a number shows as 0.
	 */
	public static String getMoneyFormat(String value) {
		double d = 0;
		try {
			d = Double.parseDouble(value.trim());
		} catch (Exception e) {
		}
		return getMoneyFormat(d);
	}
}
