// Stand-in of org.bukkit.ChatColor (Spigot 1.19.4 API): colour code translation and stripping.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    BLUE('9');

    private static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";
    private static final Pattern COLOR_CODE = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");

    private final String text;

    ChatColor(char code) {
        this.text = new String(new char[] {COLOR_CHAR, code});
    }

    @Override
    public String toString() {
        return text;
    }

    /** Removes every '§' colour or format code; null stays null. */
    public static String stripColor(String input) {
        return input == null ? null : COLOR_CODE.matcher(input).replaceAll("");
    }

    /** Each altColorChar followed by a valid code character becomes '§' and that (lower-cased) code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
