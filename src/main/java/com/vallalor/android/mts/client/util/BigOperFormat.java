/*
 * Recomputes an order total as a two-decimal string when one line item's price or quantity
 * changes. Line totals come from multip, and plus then sums whole hundredths by deleting decimal
 * points. Large prices or quantities are multiplied digit by digit in multipForString rather than
 * through double.
 */
package com.vallalor.android.mts.client.util;

import java.text.DecimalFormat;

public class BigOperFormat {
	private DecimalFormat format = new DecimalFormat("#.00");

	/**
	 * Each amount must have exactly two decimals, since deleting the dot stands for multiplying by
	 * 100. Example: curTotal "10.00", old 2.50 x 2 = "5.00", new 3.00 x 1 = "3.00" gives 1000 -
	 * 500 + 300 = 800, printed as "8.00".
	 */
	public String plus(String curTotal,String oldPrice, String newPrice, int oldProductNum, int newProductNum) {

		String oldCountPrice = multip(oldPrice, oldProductNum);

		String newCountPrice = multip(newPrice, newProductNum);

		long result=0;
		String resultOld =oldCountPrice.replace(".", "");
		String resultNew =newCountPrice.replace(".", "");
		String resultCurrent =curTotal.replace(".", "");
	    long curToatl=Long.valueOf(resultCurrent);
		long oldTatal=Long.valueOf(resultOld);
		long newTotal=Long.valueOf(resultNew);
		result=curToatl-oldTatal+newTotal;
		
		String resultToatl = String.valueOf(Math.abs(result));
		// Pads to three digits so two remain after the dot: 5 gives "0.05", and -5 gives "-0.05".
		while (resultToatl.length() < 3)
			resultToatl = "0" + resultToatl;
		String res = (result < 0 ? "-" : "") + resultToatl.substring(0,resultToatl.length() - 2) + "."
				+resultToatl.substring(resultToatl.length() - 2, resultToatl.length());
		return res;

	}

	/**
	 * 两个大数相乘
	 * 
	 * @param price
	 *            每件商品的原始单台
	 * @param productNum
	 *            每件商品购买数量
	 * @return
	 */
	private String multip(String price, int productNum) {
		String value = "";
		
		// The string path handles a dotted price longer than six characters, a quantity of 100000
		// or more, or a price above 100000.
		if((price.contains(".")&&price.length()>6)||productNum>=Math.pow(10, 5)||Float.valueOf(price)>Math.pow(10, 5)){
			int decimalNum=0;
			
			//获取小数位数
			if(price.contains(".")){
				decimalNum=price.split("\\.")[1].length();
			}
			
			//去掉小数点后计算总价
			String priceStr=price.replace(".", "");
			String result=multipForString(priceStr,String.valueOf(productNum));  
			
			//设置显示样式
			int length=result.length();
			if(decimalNum==0){
				value=result+".00";
			}else{
				// Puts the dot back decimalNum digits from the right and truncates to two
				// decimals: "1234.567" x 2 gives "2469134", then "2469.13"; a single decimal is
				// padded, so "12345.6" x 3 gives "37036.80".
				value+=result.substring(0, length-decimalNum)+".";
				value+=result.substring(length-decimalNum, decimalNum==1?length-decimalNum+1:length-decimalNum+2)+(decimalNum==1?"0":"");
			}
		}else{
			// The "#.00" pattern prints values below one as ".50", which plus still reads as 50
			// hundredths.
			value+=format.format(Double.valueOf(price)*productNum);
		}
		return value;

	}

	/**
	 * 两个大数相乘 思路：将两个大数的每一位倒序存到数组arrStr1和arrStr2中，再将arrStr1的每个数字与arrStr2的数
	 * 字相乘，逐位累加到StringBuffer中，即为结果。乘法的次数为arrStr1.length*arrStr2.length
	 */
	private String multipForString(String str1, String str2) {
		// 检测符号位
		int flagStr1 = 0; // 记录str1的符号位
		if (str1.startsWith("-"))
			flagStr1++;

		int flagStr2 = 0; // 记录str2的符号位
		if (str2.startsWith("-"))
			flagStr2++;

		// 申明两个数组，用于保存两个大数的每一位
		int arrStr1[] = new int[str1.length() - flagStr1];
		for (int i = 0; i < arrStr1.length; i++)
			arrStr1[i] = str1.charAt(str1.length() - 1 - i) - '0';

		int arrStr2[] = new int[str2.length() - flagStr2];
		for (int i = 0; i < arrStr2.length; i++)
			arrStr2[i] = str2.charAt(str2.length() - 1 - i) - '0';

		int subBenWei, subJinWei;
		StringBuffer subResult = null, midResult;
		int k;
		// 次循环是使用字符串的模拟乘法
		for (int i = 0; i < arrStr2.length; i++) {
			midResult = new StringBuffer(); // 用于保存第一个乘数乘以第二个乘数的第i位的乘法结果
			subJinWei = 0; // 乘法进位
			for (k = 0; k < i; k++)
				midResult.append(0); // 在结果中加入必要的0

			for (int j = 0; j < arrStr1.length; j++) {
				subBenWei = (arrStr2[i] * arrStr1[j] + subJinWei) % 10; // 保存乘法结果的本位
				subJinWei = (arrStr2[i] * arrStr1[j] + subJinWei) / 10; // 保存乘法结果的进位
				midResult.append(subBenWei); // 保存本次乘法结果

				if (j == arrStr1.length - 1 && subJinWei > 0) // 如果已经将一个字符串的每一位与另一个字符串的某一位相乘，则保存
																// 相乘结果的进位
					midResult.append(subJinWei);
			}

			// Row 0 starts the sum and later rows are added digit by digit. For "25" x "12", rows
			// "05" and "052" (lowest digit first) add to "003", which is reversed to "300".
			if (i == 0) // 无需累加
				subResult = midResult;
			else {
				// 需累加，累加操作同加法的方法处理相同
				if (midResult.length() > subResult.length()) {
					for (k = midResult.length() - subResult.length(); k > 0; k--)
						subResult.append(0);
				} else {
					for (k = subResult.length() - midResult.length(); k > 0; k--)
						midResult.append(0);
				}

				int jinWei = 0;
				for (int j = 0; j < subResult.length(); j++) {
					subBenWei = (subResult.charAt(j) - '0' + (midResult.charAt(j) - '0') + jinWei) % 10;
					jinWei = (subResult.charAt(j) - '0' + (midResult.charAt(j) - '0') + jinWei) / 10;
					subResult.setCharAt(j, (char) (subBenWei + '0'));
				}
				if (jinWei > 0)
					subResult.append(jinWei);

			}
		}

		// One negative operand makes the product negative; '-' is appended at the low end so the
		// final reverse puts it first.
		if (1 == (flagStr1 + flagStr2))
			subResult.append('-');
		return subResult.reverse().toString();
	}
}
