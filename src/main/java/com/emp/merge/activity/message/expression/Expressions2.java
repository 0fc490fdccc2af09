/*
 * Three public static arrays of twelve text emoticons each, one array per page; the arrays are
 * shared and mutable, so changing an element changes it for every reader.
 */
package com.emp.merge.activity.message.expression;

/**
 * 文字表情(字符画), 点选后直接插入短信内容, 每页一组
 */
public class Expressions2 {
	/**
	 * The doubled backslash in "\\(^o^)/" is a Java escape; the string itself holds one backslash.
	 */
	public static String[] expressionImgNames = new String[] {
			"^_^", "(*^__^*)", "O(∩_∩)O", "(^o^)/", "^_~", "(*^▽^*)",
			"(≧▽≦)", "o(*￣▽￣*)o", "(^ω^)", "(๑•̀ㅂ•́)و", "\\(^o^)/", "(～￣▽￣)～" };
	public static String[] expressionImgNames1 = new String[] {
			"T_T", "(╥﹏╥)", "(>_<)", "(-_-#)", "(°ー°〃)", "(⊙o⊙)",
			"(＃°Д°)", "╮(╯▽╰)╭", "(-_-)zzZ", "(￣へ￣)", "(｡•́︿•̀｡)", "(；′⌒`)" };
	public static String[] expressionImgNames2 = new String[] {
			"(づ￣3￣)づ", "(*￣3￣)╭", "(^_^)∠※", "(*^_^*)~♥", "(ˇ▽ˇ)ノ", "(ノ^∇^)",
			"(^_^)v", "(＾▽＾)ゞ", "<(￣︶￣)>", "(☆▽☆)", "(๑¯◡¯๑)", "(*′∀`)～♥" };
}
