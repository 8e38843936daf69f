/*
 * Exposes three shared string arrays as public static fields; each field holds the same array
 * object, so changes through either name are seen by both.
 */
package com.belnelio.healthrecordlib.data;

import com.belnelio.commonlib.bean.DrinkLibrary;

/**
 * 引用DrinkLibrary（公共单位库）数据
 *
 */
public class DataBaseResource {
	public static String[] dataScale = DrinkLibrary.dataScale;
	public static String[] dataText = DrinkLibrary.dataText;
	public static String[] dataCompany = DrinkLibrary.dataCompany;

}
