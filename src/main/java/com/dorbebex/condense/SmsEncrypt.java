/*
 * Scrambles short text messages into a reversible form and restores them, keyed by a password and
 * by the digits of the calling and called numbers. encrypt pads the text, cuts it into groups as
 * long as the password, runs each group through a chain of char-level steps, may swap whole groups
 * at digit positions taken from ourRule, and joins the groups behind a two-char prefix that
 * records whether the default password was used. decryption reads that prefix, repeats the same
 * group swaps, undoes each step in reverse order and cuts the padding off at the flag character.
 * Both sides must be given the same numbers and password, since the steps depend on them. The
 * remaining helpers detect or count Chinese characters, and main runs a demo round trip.
 */
package com.dorbebex.condense;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信加密解密
 */
public class SmsEncrypt {
	// 填充用字符
	private  static String codeStr = "【】ぢ\u3024\u3026け重庆等地的部ってぞたす分地区最高气温有37～39℃.南方迎今年最强高温 8省市未来三天预计达41℃。"
			+ "四川盆地北部的局部地区有大暴雨(100～130毫米)";

	/**
	 * Marks the end of the real text before the random padding; decryption keeps only what
	 * precedes its first occurrence.
	 */
	private  static String flag = "\u3028";

	/**
	 * Two-char prefix on output made with the default password; decryption recognises it and
	 * switches to usePwd whatever key it is given.
	 */
	private  static String useFlag = "\t\u3027";

	/**
	 * Two-char prefix on output made with a caller-given password; decryption then uses the key
	 * passed in.
	 */
	private  static String specialFlag = "\t\u3026";

	/**
	 * Default password, used when encrypt gets a null or empty key; its six chars make each full
	 * group six chars long, enough for the swaps at positions 1, 3 and 5.
	 */
	private  static String usePwd = "\u3024\u3026\u305f\u3059\u2103\u3027";

	/**
	 * Comma-separated indices read by getDiceNum: entries 0 and 1 are char positions inside a
	 * group and group positions for swaps, and all four are digit positions in the calling number,
	 * which therefore needs at least nine chars.
	 */
	private  static String ourRule = "3,5,8,7";

	/**
	 * Calling number used when none is given.
	 */
	private  static String userMobile = "13800001234";

	/**
	 * Called number used when none is given; its last four digits serve both as a key and as a
	 * numeric offset.
	 */
	private  static String toMobile = "13900005678";

	/**
	 * Password used by the demo in main.
	 */
	private  static String smsPwd = "123qwe地方";

	

	/**
	 * Demo: encrypts a sample string with smsPwd and default numbers, prints its length in chars,
	 * GBK bytes and UTF-16BE bytes, then decrypts a copy rebuilt from its UTF-16BE bytes.
	 */
	public static void main(String[] args) throws Exception {
		
		String streeee = "安徽省发生饭卡加分卡萨减肥呢看发的卡死";

		System.out.println(streeee.length()+"原内容--" + streeee);
		
		// Empty numbers fall back to the default calling and called numbers inside encrypt.
		streeee = encrypt(streeee, "", "", smsPwd);
		System.out.println(streeee.length()+"加密值--" + streeee);
		System.out.println(streeee.getBytes("GBK").length+"是汉字--"+gbk2(streeee));
		System.out.println("安徽省发生饭卡加分卡萨减肥呢看发的卡死".getBytes("GBK").length+"汉字长--"+gbk2("安徽省发生饭卡加分卡萨减肥呢看发的卡死"));
		System.out.println("字符串UTF-16BE长"+"安徽省发生饭卡加分卡萨减肥呢看发的卡死".getBytes("UTF-16BE").length + "");
		System.out.println("加密字符串UTF-16BE长"+streeee.getBytes("UTF-16BE").length + "");
		
		String a3 = new String(streeee.getBytes("UTF-16BE"), "UTF-16BE");
		String as = decryption(a3, "","", smsPwd);
		
		String as3 = decryption("安徽省发生饭卡加分卡萨减肥呢看发的卡死", userMobile,toMobile, smsPwd);
		
		System.out.println(as.length()+"新内容--" + as);
		System.out.println(as3.length()+"是内容--" + checkChs(as3));
		System.out.println(as3.length()+"是内容--" + checkChs("安徽省发生饭卡加分卡萨减肥呢看发的卡死"));
		System.out.println(as3.length()+"是内容--" + checkChs(a3));

	}
	
	/**
	 * 加密字节， 规则
	 * 
	 * @param smsData
	 *            短信实体
	 * @param calling
	 *            主叫号码
	 * @param called
	 *            被叫号码
	 * @param cstrKey
	 *            密码
	 * @return 加密后的短信，带标志前缀
	 */
	public static String encrypt(String smsData, String calling, String called,
			String cstrKey) {
		String returnStr	=	"";
		
		// Set when the default password is used; it picks the useFlag prefix over specialFlag at
		// the end.
		boolean returnSts = false;
		if (calling == null || "".equals(calling)) {
			calling = userMobile;
		}
		if (called == null || "".equals(called)) {
			called = toMobile;
		}
		if (cstrKey == null || "".equals(cstrKey)) {
			// 默认密码
			cstrKey = usePwd;
			returnSts = true;
		}

		// 密码长度
		int keyLen = cstrKey.length();

		// Texts shorter than five groups are padded to exactly keyLen*5 chars: with a 6-char key
		// and 10 chars of text, the flag plus 30-10-1 = 19 random chars give 30. Longer texts get
		// neither flag nor padding.
		if (smsData.length() < cstrKey.length() * 5) {
			smsData = smsData + flag + createPwd(cstrKey.length() * 5
					- smsData.length() - 1);
		}

		// Groups are keyLen chars each and only the last may be short: 45 chars with an 8-char key
		// give five groups of 8 and one of 5.
		List<String> tempList = groupingStr(smsData, cstrKey.length()); // 分组

		List<String> groupingEncStr = groupingStr(smsData, cstrKey.length()); // 分组

		// From here the two lists take turns as input and output of each step, each cleared before
		// it is refilled.
		tempList.clear();

		for (int i = 0; i < groupingEncStr.size(); i++) {
			// Step 1: XOR with an RC4-style keystream keyed by the last four digits of the called
			// number.
			tempList.add(HloveyRC4(groupingEncStr.get(i), getMobileExt(called)));
		}

		groupingEncStr.clear();

		for (int i = 0; i < tempList.size(); i++) {
			// Step 2: XOR with the password followed by those four digits.
			groupingEncStr.add(setEncrypt(tempList.get(i), cstrKey + getMobileExt(called)));
		}

		tempList.clear();

		for (int i = 0; i < groupingEncStr.size(); i++) {
			// Step 3: shifts every char by the numeric value of those four digits; if they do not
			// parse as an integer this throws NumberFormatException.
			tempList.add(encrypt(groupingEncStr.get(i), Integer.valueOf(getMobileExt(called)).intValue()));
			
		}

		groupingEncStr.clear();

		for (int i = 0; i < tempList.size() - 1; i++) {
			// Step 4, all groups but the last: rotates the chars at positions 1, 3 and 5 (ourRule
			// entries 0 and 1), which needs groups of at least six chars.
			groupingEncStr.add(setLeftByte(tempList.get(i).toCharArray(), getDiceNum(ourRule, 0), getDiceNum(ourRule, 1)));
		}
		// The last, possibly short, group skips the rotation and instead has each char raised by
		// the code point of a digit.
		groupingEncStr.add(jiaMi(tempList.get(tempList.size() - 1), getMobileExt(called)));

		tempList.clear();

		for (int i = 0; i < groupingEncStr.size() - 1; i++) {
			// Step 5, all groups but the last: the last three chars move to the front in reverse
			// order.
			tempList.add(frontByte(groupingEncStr.get(i).toCharArray(), getDiceNum(ourRule, 0)));
		}

		// The last group is reversed instead.
		tempList.add(turnByte(groupingEncStr.get(groupingEncStr.size() - 1).toCharArray()));

		groupingEncStr.clear();

		// 重组

		if (tempList.size() > 1) {
			// place is the largest of the calling number's digits at positions 3, 5, 8 and 7.
			int place = fourMax(getMobileNum(calling, getDiceNum(ourRule, 0)),
					getMobileNum(calling, getDiceNum(ourRule, 1)),
					getMobileNum(calling, getDiceNum(ourRule, 2)),
					getMobileNum(calling, getDiceNum(ourRule, 3)));

			// With more groups than place, each of those digits is a valid group index;
			// frontChange swaps the groups at the digits in positions 3 and 5, and the same swap
			// is then applied again, leaving the order as it was.
			if (tempList.size() > place) {
				groupingEncStr = frontChange(tempList,
						getMobileNum(calling, getDiceNum(ourRule, 0)),
						getMobileNum(calling, getDiceNum(ourRule, 1)));

				groupingEncStr = frontChange(groupingEncStr,
						getMobileNum(calling, getDiceNum(ourRule, 0)),
						getMobileNum(calling, getDiceNum(ourRule, 1)));
			} else {
				// Otherwise, with more than five groups, groups 3 and 5 are swapped; with five or
				// fewer the order is kept.
				if (tempList.size() > getDiceNum(ourRule, 1)) {
					groupingEncStr = frontChange(tempList,
							getDiceNum(ourRule, 0), getDiceNum(ourRule, 1));
				} else {
					for (int i = 0; i < tempList.size(); i++) {
						groupingEncStr.add(tempList.get(i));
					}
				}
			}
		} else {
			// A single group is passed through as is.
			groupingEncStr.add(tempList.get(0));
		}

		// 返回
		returnStr = oldSmsStr(groupingEncStr, keyLen);
		// Both prefixes are two chars long, so decryption can test and strip them with
		// substring(0, 2).
		return returnSts ? (useFlag + returnStr) :(specialFlag + returnStr);
	}

	
	/**
	 * 解密字节， 规则
	 * 
	 * @param smsData
	 *            短信实体
	 * @param calling
	 *            主叫号码
	 * @param called
	 *            被叫号码
	 * @param cstrKey
	 *            密码
	 * @return 解密后的短信，无标志前缀时返回null
	 */
	public static String decryption(String smsData, String calling, String called,
			String cstrKey) {

		String returnStr	=	null;
		String str = null;
		
		// The prefix decides the key: useFlag forces usePwd, specialFlag keeps cstrKey, and any
		// other start returns null. Text shorter than two chars makes substring throw.
		if(useFlag.equals(smsData.substring(0, 2)) || specialFlag.equals(smsData.substring(0, 2))){
			if(useFlag.equals(smsData.substring(0, 2))){
				cstrKey = usePwd;
			}
			
			str = smsData.substring(2, smsData.length());
			
			if (calling == null || "".equals(calling)) {
				calling = userMobile;
			}

			if (called == null || "".equals(called)) {
				called = toMobile;
			}

			// 密码长度
			int keyLen = cstrKey.length();
			
			// Regrouping by key length must match encrypt's grouping, so the same password length
			// has to be used on both sides.
			List<String> tempList = groupingStr(str, cstrKey.length()); // 分组

			List<String> groupingEncStr = groupingStr(str, cstrKey.length()); // 分组

			groupingEncStr.clear();

			// Group swaps repeat encrypt's choices exactly; swapping two fixed positions is its
			// own inverse, so the same calls restore the order.
			if (tempList.size() > 1) {

				int place = fourMax(
						getMobileNum(calling, getDiceNum(ourRule, 0)),
						getMobileNum(calling, getDiceNum(ourRule, 1)),
						getMobileNum(calling, getDiceNum(ourRule, 2)),
						getMobileNum(calling, getDiceNum(ourRule, 3)));

				if (tempList.size() > place) {
					groupingEncStr = frontChange(tempList,
							getMobileNum(calling, getDiceNum(ourRule, 0)),
							getMobileNum(calling, getDiceNum(ourRule, 1)));

					groupingEncStr = frontChange(groupingEncStr,
							getMobileNum(calling, getDiceNum(ourRule, 0)),
							getMobileNum(calling, getDiceNum(ourRule, 1)));
				} else {
					if (tempList.size() > getDiceNum(ourRule, 1)) {
						groupingEncStr = frontChange(tempList,
								getDiceNum(ourRule, 0), getDiceNum(ourRule, 1));
					} else {
						// Too few groups for a swap: the groups are taken as they are.
						groupingEncStr = groupingStr(str, cstrKey.length());
					}
				}
			} else {
				groupingEncStr = groupingStr(str, cstrKey.length());
			}

			tempList.clear();

			for (int i = 0; i < groupingEncStr.size() - 1; i++) {
				// Undoes step 5: backByte moves the first three chars back to the end, so
				// "hgfabcde" becomes "abcdefgh".
				tempList.add(backByte(groupingEncStr.get(i).toCharArray(), getDiceNum(ourRule, 0)));
			}

			// Reversal is its own inverse, so turnByte restores the last group.
			tempList.add(turnByte(groupingEncStr.get(groupingEncStr.size() - 1).toCharArray()));

			groupingEncStr.clear();

			for (int i = 0; i < tempList.size() - 1; i++) {
				// Undoes step 4 with the rotation of positions 1, 3 and 5 run the other way.
				groupingEncStr.add(getRightByte(tempList.get(i).toCharArray(), getDiceNum(ourRule, 0),
						getDiceNum(ourRule, 1)));
			}

			// Undoes the code-point addition made on the last group.
			groupingEncStr.add(jieMi(tempList.get(tempList.size() - 1), getMobileExt(called)));

			tempList.clear();

			for (int i = 0; i < groupingEncStr.size(); i++) {
				// Undoes step 3 by subtracting the same offset.
				tempList.add(reencrypt(groupingEncStr.get(i),
						Integer.valueOf(getMobileExt(called)).intValue()));
			}

			groupingEncStr.clear();

			for (int i = 0; i < tempList.size(); i++) {
				// Undoes step 2, since XOR with the same key is its own inverse.
				groupingEncStr.add(getEncrypt(
						tempList.get(i), cstrKey + getMobileExt(called)));
			}

			tempList.clear();

			for (int i = 0; i < groupingEncStr.size(); i++) {
				// Undoes step 1: the same key yields the same keystream, so a second XOR restores
				// the chars.
				tempList.add(HloveyRC4(groupingEncStr.get(i), getMobileExt(called)));
			}
			
			// Keeps only the text before the first flag, dropping the padding; split treats flag
			// as a regular expression.
			returnStr = oldSmsStr(tempList, keyLen).split(flag)[0];
			
			return returnStr;
		}
		
		return null;
		
		
	}
	/**
	 * 
	 * @param smsByteData
	 * @return 根据字符数分组
	 */
	public static List<String> groupingStr(String smsByteData, int top) {
		List<String> subSms = new ArrayList<String>();

		StringBuffer strBuf = new StringBuffer();
		int total = 0;
		int degree;

		// degree is the group count rounded up: 45 chars with top 8 give 5 + 1 = 6 groups. An
		// empty string gives an empty list, and top of 0 throws ArithmeticException.
		if (smsByteData.length() % top > 0) {
			degree = smsByteData.length() / top + 1;
		} else {
			degree = smsByteData.length() / top;
		}

		for (int i = 0; i < degree; i++) {
			strBuf.delete(0, strBuf.length());

			// Stops at top chars or at the end of the input, so only the last group can be
			// shorter.
			for (int j = 0; j < top && total < smsByteData.length(); j++) {
				strBuf.append(smsByteData.substring(total, total + 1));
				total++;
			}
			subSms.add(strBuf.toString());
		}

		return subSms;
	}

	/**
	 * 合并分组为字符串
	 * 
	 * @param smsStrList
	 * @param top
	 * @return
	 */
	public static String oldSmsStr(List<String> smsStrList, int top) {
		StringBuffer strBuf = new StringBuffer();
		// Concatenates the groups in list order, reversing groupingStr.
		for (int i = 0; i < smsStrList.size(); i++) {
			strBuf.append(smsStrList.get(i));
		}
		return strBuf.toString();
	}

	/**
	 * 与密钥逐位异或
	 * 
	 * @param password
	 *            字符串
	 * @param cstrKey
	 *            密码
	 * @return 加密后的字符串
	 */
	public static String setEncrypt(String password, String cstrKey) {

		char a, n;

		char[] snNum = new char[password.length()];

		String result = "";
		// j cycles through the key, so a six-char password plus four digits repeats every 10
		// chars.
		for (int i = 0, j = 0; i < password.length(); i++, j++) {

			// 判断循环到第几位密钥 ,如j = 1 则对应k = 2
			if (j == cstrKey.length()) {
				j = 0;// 防止密钥没有数字多
			}

			a = password.charAt(i);
			// 1 / (i + 1) is integer division, 1 for the first char and 0 after, so only the first
			// char also has its lowest bit flipped.
			n = (char) (a ^ cstrKey.charAt(j) ^ (1 / (i + 1)));
			snNum[i] = n;
			result += snNum[i];
		}
		return result;
	}

	/**
	 * 与密钥逐位异或，还原原始字符串
	 * 
	 * @param password
	 * @param cstrKey
	 * @return
	 */
	public static String getEncrypt(String password, String cstrKey) {
		char a, n;
		char[] snNum = new char[password.length()];

		String result = "";
		for (int i = 0, j = 0; i < password.length(); i++, j++) {
			if (j == cstrKey.length()) {
				j = 0;
			}
			a = password.charAt(i);// 取一位密码字符
			// XOR is order-independent and self-inverse, so the same expression as setEncrypt
			// restores the input.
			n = (char) (cstrKey.charAt(j) ^ a ^ (1 / (i + 1)));
			snNum[i] = n;
			result += snNum[i];
		}
		return result;
	}

	/**
	 * 每个字符加上偏移量
	 * 
	 * @param str
	 * @return
	 */
	public static String encrypt(String str, int top) {
		StringBuffer buf = new StringBuffer();
		char[] cs = str.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			// The char cast wraps modulo 65536: 0xFFFF plus 1234 gives 1233, and reencrypt's
			// subtraction wraps back the same way.
			char c = (char) (cs[i] + top);
			buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * 每个字符减去偏移量
	 * 
	 * @param str
	 * @return
	 */
	public static String reencrypt(String str, int top) {
		StringBuffer buf = new StringBuffer();
		char[] cs = str.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			char c = (char) (cs[i] - top);
			buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * @param password
	 * @return 返回主被叫号的后四位
	 */
	public static String getMobileExt(String password) {
		// Throws StringIndexOutOfBoundsException for numbers shorter than four chars.
		return password.substring(password.length() - 4, password.length());
	}

	/**
	 * @param top
	 * @param bottom
	 * @param one
	 * @param two
	 * @return 返回最大的一位
	 */
	public static int fourMax(int top, int bottom, int one, int two) {
		int[] tmpInt = { top, bottom, one, two };
		// Sorting ascending leaves the largest of the four at index 3.
		Arrays.sort(tmpInt);
		return tmpInt[3];
	}

	/**
	 * @param password
	 * @param top
	 * @return 返回主叫号的某位;
	 */
	public static int getMobileNum(String password, int top) {
		// Parses the single char at index top; a non-digit throws NumberFormatException.
		return Integer.valueOf(password.substring(top, top + 1)).intValue();
	}

	/**
	 * @param password
	 * @param top
	 * @return 返回ourRule的某位
	 */
	public static int getDiceNum(String password, int top) {
		String[] dice = password.split(",");
		return Integer.valueOf(dice[top]).intValue();
	}

	/**
	 * @param total
	 * @return 取total以内2个不重复的随机数，返回第二个
	 */
	public static int getNumber(int total) {
		int[] intRet = new int[total];
		int count = 0;
		int flag = 0;
		// Draws values in 0..total-1 until two distinct ones are held; the first draw is always
		// kept, later draws equal to a kept value are dropped.
		while (count < 2) {
			Random rdm = new Random(System.currentTimeMillis());
			int intRd = Math.abs(rdm.nextInt(total));
			for (int i = 0; i < count; i++) {
				if (intRet[i] == intRd) {
					flag = 1;
					break;
				} else {
					flag = 0;
				}
			}
			if (flag == 0) {
				intRet[count] = intRd;
				count++;
			}
		}
		// Only the second of the two values is returned.
		return intRet[1];
	}

	/**
	 * 生成填充用随机字符
	 */
	public static String createPwd(int top) {
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < top; i++) {
			// Each padding char is taken from the first 80 chars of codeStr; top of zero or less
			// gives an empty string.
			int romInt = getNumber(80);
			strBuf.append(codeStr.substring(romInt, romInt + 1));
		}
		return strBuf.toString();
	}

	/**
	 * 交换字节位置
	 * 
	 * @param rawByte
	 * @param top
	 * @param bottom
	 * @return
	 */
	public static String setLeftByte(char[] rawByte, int top, int bottom) {
		// Works in place on the given array: with top 3 and bottom 5, "abcdef" becomes "adcfeb",
		// position 1 taking old 3, 3 taking old 5 and 5 taking old 1.
		char tmp = rawByte[1];
		rawByte[1] = rawByte[top];
		rawByte[top] = rawByte[bottom];
		rawByte[bottom] = tmp;
		return charToStr(rawByte);
	}

	/**
	 * 还原交换的字节位置
	 * 
	 * @param rawByte
	 * @param top
	 * @param bottom
	 * @return
	 */
	public static String getRightByte(char[] rawByte, int top, int bottom) {
		// Runs the same rotation the other way, so "adcfeb" returns to "abcdef".
		char tmp = rawByte[1];
		rawByte[1] = rawByte[bottom];
		rawByte[bottom] = rawByte[top];
		rawByte[top] = tmp;
		return charToStr(rawByte);
	}

	/**
	 * 逆序处理
	 * 
	 * @param sourceBytes
	 * @return
	 */
	public static String turnByte(char[] sourceBytes) {
		char[] tmpByte = new char[sourceBytes.length];
		for (int i = 0; i < sourceBytes.length; i++) {
			// Writes each char to its mirrored index, so "abc" becomes "cba".
			tmpByte[sourceBytes.length - 1 - i] = sourceBytes[i];
		}
		return charToStr(tmpByte);
	}

	/**
	 * 把后N位数字提前
	 * 
	 * @param sourceBytes
	 * @return
	 */
	public static String frontByte(char[] sourceBytes, int top) {
		char[] tmpByte = new char[sourceBytes.length];
		for (int i = 0; i < sourceBytes.length; i++) {
			// Shifts each char top places right, dropping the last top chars; the front is then
			// filled from the end backwards, so "abcdefgh" with top 3 becomes "hgfabcde".
			if ((i + top) < sourceBytes.length) {
				tmpByte[i + top] = sourceBytes[i];
			}
		}

		for (int i = 0; i < top; i++) {
			tmpByte[i] = sourceBytes[sourceBytes.length - 1 - i];
		}
		return charToStr(tmpByte);
	}

	/**
	 * 逆把前N位数字置后
	 * 
	 * @param sourceBytes
	 * @return
	 */
	public static String backByte(char[] sourceBytes, int top) {
		char[] tmpByte = new char[sourceBytes.length];
		for (int i = 0; i < sourceBytes.length; i++) {
			// Mirror of frontByte: shifts left by top and writes the first top chars to the end in
			// reverse order.
			if ((i + top) < sourceBytes.length) {
				tmpByte[i] = sourceBytes[i + top];
			}
		}

		for (int i = 0; i < top; i++) {
			tmpByte[sourceBytes.length - 1 - i] = sourceBytes[i];
		}
		return charToStr(tmpByte);
	}

	public static String charToStr(char[] sourceBytes) {
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < sourceBytes.length; i++) {
			strBuf.append(sourceBytes[i]);
		}
		return strBuf.toString();
	}

	/**
	 * 交换
	 * 
	 * @param smsByteList
	 * @param top
	 * @return
	 */
	public static List<String> frontChange(List<String> smsByteList, int top, int bottom) {
		List<String> tmpSmsList = null;

		// Only bottom is range-checked; a list with bottom or fewer elements yields null, so
		// callers check the size first. The input list is left unchanged and a new list is
		// returned.
		if (smsByteList.size() > bottom) {
			tmpSmsList = new ArrayList<String>();

			for (int i = 0; i < smsByteList.size(); i++) {
				if (i == top) {
					tmpSmsList.add(smsByteList.get(bottom));
				} else if (i == bottom) {
					tmpSmsList.add(smsByteList.get(top));
				} else {
					tmpSmsList.add(smsByteList.get(i));
				}
			}
			return tmpSmsList;
		}
		return tmpSmsList;
	}

	/**
	 * 
	 * @param aInput
	 * @param aKey
	 * @return 短信加密
	 */
	public static String HloveyRC4(String aInput, String aKey) {
		int[] iS = new int[256];
		byte[] iK = new byte[256];

		for (int i = 0; i < 256; i++)
			iS[i] = i;

		for (short i = 0; i < 256; i++) {
			// Each key char is cut to a byte and repeated to fill 256 entries, so a four-digit key
			// repeats every four entries.
			iK[i] = (byte) aKey.charAt((i % aKey.length()));
		}

		int j = 0;

		// Key scheduling: each position of iS is swapped with one picked by the running sum of iS
		// and key bytes.
		for (int i = 0; i < 255; i++) {
			j = (j + iS[i] + iK[i]) % 256;
			int temp = iS[i];
			iS[i] = iS[j];
			iS[j] = temp;
		}

		int i = 0;
		j = 0;

		char[] iInputChar = aInput.toCharArray();
		char[] iOutputChar = new char[iInputChar.length];
		for (short x = 0; x < iInputChar.length; x++) {

			// Output step: each char is XORed with a keystream value from 0 to 255, so only its
			// low byte changes.
			i = (i + 1) % 256;
			j = (j + iS[i]) % 256;
			int temp = iS[i];
			iS[i] = iS[j];
			iS[j] = temp;
			int t = (iS[i] + (iS[j] % 256)) % 256;
			int iY = iS[t];
			char iCY = (char) iY;
			iOutputChar[x] = (char) (iInputChar[x] ^ iCY);
		}
		return new String(iOutputChar);

	}
	/**
	 * 
	 * @param s 要加密的字符串
	 * @param key 密钥
	 * @Description:这是一个加密方法，这个方法接受两个String
	 *                   类型参数，第一个是个要加密的字符串，第二个是个密钥key
	 */
	public static String jiaMi(String s, String key) {
		String str = "";
		if (key.length()!=0&& !s.equals(null)) {
			int ch, k;
			for (int i = 0, j = 0; i < s.length(); i++, j++) {
				if (j > key.length() - 1)
					j %= key.length();
				// Adds the key's code point to each char; sums above 65535 are reduced mod 65535,
				// so 65530 + 49 = 65579 becomes 44.
				ch = s.codePointAt(i);
				k = key.codePointAt(j);
				ch += k;
				if (ch > 65535)
					// unicode编码最大为65535
					ch %= 65535;
				str = str + (char) ch;
			}
			return str;
		}
		// An empty key leaves the text unchanged.
		return s;
		
	}
	
	/**
	 * 
	 * @param s 要解密的字符串
	 * @param key 密钥
	 * @Description:这是一个解密方法，这个方法接受两个String
	 *                   类型参数，第一个是个要解密的字符串，第二个是个密钥key
	 */
	public static String jieMi(String s, String key) {
		String str = "";
		if (key.length()!=0) {
			if (!s.equals(key)) {
				int ch, k;
				for (int i = 0, j = 0; i < s.length(); i++, j++) {
					if (j > key.length() - 1)
						j %= key.length();
					ch = s.codePointAt(i); 
					k = key.codePointAt(j);
					// Adding 65535 - k and reducing mod 65535 subtracts k: 149 with k 49 gives
					// 65635, reduced to 100, and 44 with k 49 gives 65530.
					ch += 65535 - k;
					if (ch > 65535)
						// unicode编码最大为65535
						ch %= 65535;
					str += (char) ch;
				}
			}
			return str;
		}
		
		return s;
	}
	
	/**
	 * 判断是否含有GB2312双字节字符
	 * @param str
	 * @return
	 */
	public static boolean gbk(String str) {
	    char[] chars = str.toCharArray();
	    boolean isGB2312 = false;
	    
	    for(int i = 0; i < chars.length; i++) {   
	    	
	        // getBytes() uses the platform default charset, so the two-byte test depends on it;
	        // the result turns true at the first char whose bytes fall in the lead and trail
	        // ranges checked below.
	        byte[] bytes = ("" + chars[i]).getBytes();
	        if(bytes.length == 2) {    
	        	
	            int[] ints = new int[2];
	            ints[0] = bytes[0] & 0xff;
	            ints[1] = bytes[1] & 0xff;
	                           
	            if(ints[0] >= 0x81 && ints[0] <= 0xFE &&
	                   ints[1] >= 0x40 && ints[1] <= 0xFE) {
	                isGB2312 = true;
	                break;
	            }   
	        }   
	    }   
	    return isGB2312;   
	}
	
	/**
	 * 统计中文字符个数
	 * @param str
	 * @return
	 */
	public static int gbk2(String str){
		int count = 0;
		// The pattern has no groups, so groupCount is 0 and each match of a char in 4E00–9FA5 adds
		// exactly one.
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				count = count + 1;
			}
		}
		return count;
	}
	
	/**
	 * 匹配中文方法.
	 * @param str
	 * @return
	 */
	public static boolean checkChs(String str) {
	    boolean mark = false;
	    // 汉字正则表达式.
	    Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
	    Matcher matc = pattern.matcher(str);
	    StringBuffer stb = new StringBuffer();
	    // while循环,每次从上次结果截取之后的字符串中匹配结果.
	    while(matc.find()){
	        mark = true;
	        // Collects the matched chars, printed when any were found; the return value tells
	        // whether at least one matched.
	        stb.append(matc.group());
	    }
	    if (mark)
	        System.out.println("匹配的字符串为：" + stb.toString());
	    return mark;
	}

	
}
