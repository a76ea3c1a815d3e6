/*
 * Converts between int flags and booleans: only 1 maps to true and every other number to false,
 * while true and false map back to 1 and 0.
 */
package com.renbenix.util;

public class NumberUtil {
	public static boolean numberToBoolean(int number)
	{
		switch(number)
		{
		case 1:
			return true;
		default:
		}
		
		return false;
	}
	
	public static int booleanToNumber(boolean bool)
	{
		return bool ? 1 : 0; 
	}
}
