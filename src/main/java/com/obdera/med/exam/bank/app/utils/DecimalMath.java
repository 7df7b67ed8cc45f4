package com.obdera.med.exam.bank.app.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 进行高精度的计算
 */
public class DecimalMath {

	/** 默认除法运算精度 */
	private static final int SCALE = 10;

	private DecimalMath() {

	}

	/**
	 * 提供（相对）精确的加法运算。
	 * 
	 * @param value1 被加数
	 * @param value2 加数
	 * @return 两个参数的和
	 */
	public static String add2(double value1, double value2) {
		BigDecimal b1 = new BigDecimal(Double.toString(value1));
		BigDecimal b2 = new BigDecimal(Double.toString(value2));
		return String.valueOf(b1.add(b2));
	}

	/**
	 * 提供（相对）精确的加法运算。
	 * 
	 * @param value1 被加数
	 * @param value2 加数
	 * @return 两个参数的和
	 */
	public static String add3(String value1, String value2) {
		BigDecimal b1 = new BigDecimal(value1);
		BigDecimal b2 = new BigDecimal(value2);
		return String.valueOf(b1.add(b2));
	}

	/**
	 * 提供（相对）精确的减法运算。
	 * 
	 * @param value1 被减数
	 * @param value2 减数
	 * @return 两个参数的差
	 */
	public static String subtract2(double value1, double value2) {
		BigDecimal b1 = new BigDecimal(Double.toString(value1));
		BigDecimal b2 = new BigDecimal(Double.toString(value2));
		return String.valueOf(b1.subtract(b2));
	}

	/**
	 * 提供（相对）精确的减法运算。
	 * 
	 * @param value1 被减数
	 * @param value2 减数
	 * @return 两个参数的差
	 */
	public static String subtract3(String value1, String value2) {
		BigDecimal b1 = new BigDecimal(value1);
		BigDecimal b2 = new BigDecimal(value2);
		return String.valueOf(b1.subtract(b2));
	}

	/**
	 * 提供（相对）精确的乘法运算。
	 * 
	 * @param value1 被乘数
	 * @param value2 乘数
	 * @return 两个参数的积
	 */
	public static String multiply2(double value1, double value2) {
		BigDecimal b1 = new BigDecimal(Double.toString(value1));
		BigDecimal b2 = new BigDecimal(Double.toString(value2));
		return String.valueOf(b1.multiply(b2));
	}

	/**
	 * 提供（相对）精确的乘法运算。
	 * 
	 * @param value1 被乘数
	 * @param value2 乘数
	 * @return 两个参数的积
	 */
	public static String multiply3(String value1, String value2) {
		BigDecimal b1 = new BigDecimal(value1);
		BigDecimal b2 = new BigDecimal(value2);
		return String.valueOf(b1.multiply(b2));
	}

	/**
	 * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
	 * 
	 * @param value1 被除数
	 * @param value2 除数
	 * @return 两个参数的商
	 */
	public static String divideDefault(double value1, double value2) {
		return DecimalMath.divide2(value1, value2, DecimalMath.SCALE);
	}

	/**
	 * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
	 * 
	 * @param value1 被除数
	 * @param value2 除数
	 * @return 两个参数的商
	 */
	public static String divideDefault(String value1, String value2) {
		return DecimalMath.divideSafe(value1, value2, DecimalMath.SCALE);
	}

	/**
	 * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
	 * 
	 * @param value1 被除数
	 * @param value2 除数
	 * @param scale 表示表示需要精确到小数点以后几位。
	 * @return 两个参数的商
	 */
	public static String divide2(double value1, double value2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(value1));
		BigDecimal b2 = new BigDecimal(Double.toString(value2));
		return String.valueOf(b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP));
	}

	/**
	 * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
	 * 
	 * @param value1 被除数
	 * @param value2 除数
	 * @param scale 表示表示需要精确到小数点以后几位。
	 * @return 两个参数的商
	 */
	public static String divideSafe(String value1, String value2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(value1);
		BigDecimal b2 = new BigDecimal(value2);

		String value3 = "0";
		try {
			value3 = String.valueOf(b1.divide(b2));
		} catch (Exception e) {
			value3 = String.valueOf(b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP));
		}
		return value3;
	}

	/**
	 * 提供精确的小数位四舍五入处理。
	 * 
	 * @param value1 需要四舍五入的数字
	 * @param scale 小数点后保留几位
	 * @return 四舍五入后的结果
	 */
	public static String roundQuotient(double value1, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}

		BigDecimal b1 = new BigDecimal(Double.toString(value1));
		BigDecimal b2 = new BigDecimal("1");
		return String.valueOf(b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP));
	}

	public static String roundQuotientUnused(String value1, int i, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}

		BigDecimal b1 = new BigDecimal(value1);
		BigDecimal b2 = new BigDecimal("1");
		String value2 = String.valueOf(b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP));

		return null;
	}

	/**
	 * 精确的开根号运算（提供前导0处理）
	 * 
	 * @param value1
	 * @param scale
	 * @return
	 */
	public static String sqrt(String value1, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}

		String error = "error";
		double value2 = 0;
		try {
			value2 = Double.valueOf(value1);
			if (value2 < 0) {
				return error;
			}
			value2 = Math.sqrt(value2);
		} catch (Exception e1) {
			return error;
		}

		String value3 = formatDecimals(value2, 5);
		return value3;
	}

	public static String formatDecimals(double source, int bits) {
		String codeBef = Double.toString(source);
		int bitsBef = codeBef.length() - codeBef.indexOf(".");
		if (bitsBef >= bits) {
			StringBuffer pattern = new StringBuffer();
			for (int i = 0; i < bits; i++) {
				pattern.append("0");
			}
			pattern.insert(0, "0.");

			codeBef = new DecimalFormat(pattern.toString()).format(source);
		}

		return codeBef;
	}

}
