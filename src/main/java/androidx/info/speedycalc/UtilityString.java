/*
 * Tells whether a string parses as a double, returning false instead of throwing
 * NumberFormatException.
 */
package androidx.info.speedycalc;

/*
 * 数値チェックを行う
 */
public class UtilityString {

public static boolean checkNum(String target)  {
	
	boolean result = false;

  try {
	  Double.parseDouble(target);
	  result = true;
  } catch (NumberFormatException e) {
  }

  return result;

}

}
