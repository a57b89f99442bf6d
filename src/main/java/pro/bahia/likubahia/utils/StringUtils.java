/*
 * Formats an int with a space between each group of three digits, counted from the right, by
 * reversing the digits, inserting a space before every third character and reversing back.
 */
package pro.bahia.likubahia.utils;

/**
 * To split values to 000 for likes
 */

public class StringUtils {

    /**
     * For example, 1234567 reverses to 7654321, becomes 765 432 1, and reverses to 1 234 567; a
     * minus sign counts as a digit, so -123 gives - 123.
     */
    public static String formatCount(int count) {
        String str = new StringBuilder(String.valueOf(count)).reverse().toString();
        StringBuilder numbers = new StringBuilder(str.length() + " ".length() * (str.length() / 3) + 1);
        for (int i = 0; i < str.length(); i++) {
            if (i != 0 && i % 3 == 0) {
                numbers.append(" ");
            }
            numbers.append(str.charAt(i));
        }
        return numbers.reverse().toString();
    }
}
