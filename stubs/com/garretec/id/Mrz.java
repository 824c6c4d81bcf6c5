/*
 * Stand-in for the native recognition SDK (helper, not an SDK class of its own): checks of a
 * machine-readable zone (ICAO 9303) as the stand-in ID engine reads it from a barcode payload.
 * Valid means: 2 lines of 44 (TD3) or 36 (TD2) characters, or 3 lines of 30 (TD1), only A-Z, 0-9
 * and '<', and the check digits of document number, birth date and expiry date agree. The lines
 * may be split by line breaks or run together.
 */
package com.garretec.id;

final class Mrz {
    private Mrz() {}

    static String[] lines(String mrz) {
        String s = mrz.trim();
        if (s.contains("\n")) return s.split("\\s*\n\\s*");
        switch (s.length()) {
            case 88: return new String[] {s.substring(0, 44), s.substring(44)};
            case 72: return new String[] {s.substring(0, 36), s.substring(36)};
            case 90: return new String[] {s.substring(0, 30), s.substring(30, 60), s.substring(60)};
            default: return new String[] {s};
        }
    }

    static boolean valid(String mrz) {
        String[] l = lines(mrz);
        for (String line : l) if (!line.matches("[A-Z0-9<]+")) return false;
        if (l.length == 2 && (l[0].length() == 44 || l[0].length() == 36) && l[1].length() == l[0].length()) {
            return check(l[1], 0, 9) && check(l[1], 13, 6) && check(l[1], 21, 6);
        }
        if (l.length == 3 && l[0].length() == 30 && l[1].length() == 30 && l[2].length() == 30) {
            return check(l[0], 5, 9) && check(l[1], 0, 6) && check(l[1], 8, 6);
        }
        return false;
    }

    /** The field line[start, start+length) followed by its check digit. */
    private static boolean check(String line, int start, int length) {
        return checkDigit(line.substring(start, start + length)) == line.charAt(start + length) - '0';
    }

    static int checkDigit(String s) {
        int[] weights = {7, 3, 1};
        int sum = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int v = c == '<' ? 0 : (Character.isDigit(c) ? c - '0' : c - 'A' + 10);
            sum += v * weights[i % 3];
        }
        return sum % 10;
    }

    /** Document kind letter (P passport, I/A/C identity card, V visa ...) or ' '. */
    static char kind(String mrz) {
        String s = mrz.trim();
        return s.isEmpty() ? ' ' : s.charAt(0);
    }

    /** Issuing state of the first line in lower case, without filler ("P<UTO..." -> "uto"). */
    static String issuingState(String mrz) {
        String first = lines(mrz)[0];
        return first.length() < 5 ? "" : first.substring(2, 5).replace("<", "").toLowerCase(java.util.Locale.ROOT);
    }
}
