/*
 * Turns two names into numbers with two static, stateless methods: computeScore weighs certain
 * letters of the upper-cased joined names and maps the total to a banded score, and charSum adds
 * the character codes of the same joined string.
 */
package com.ixlelin.util;

public class NameScore
{
    // Letters of both names add points (the name pair is scanned twice); the points map to a score from 0 to 99.
    public static int computeScore(String fname, String sname) {
        // String.valueOf turns a null name into the text "null", so it scores as the letters N, U,
        // L, L instead of failing.
        String cname = String.valueOf(fname) + String.valueOf(sname);
        cname = cname.toUpperCase();

        int points = 0;
        for (int i = 0; i < cname.length(); i++) {
            String letter = cname.substring(i, i + 1);
            // O matches two lines, so each pass adds L 2, O 3, V 2, E 2, Y 3 and U 3, and after
            // both passes every total is even.
            if (letter.equals("L")) points = points + 2;
            if (letter.equals("O")) points = points + 2;
            if (letter.equals("V")) points = points + 2;
            if (letter.equals("E")) points = points + 2;
            if (letter.equals("Y")) points = points + 3;
            if (letter.equals("O")) points = points + 1;
            if (letter.equals("U")) points = points + 3;
        }
        for (int i = 0; i < cname.length(); i++) {
            String letter = cname.substring(i, i + 1);
            if (letter.equals("L")) points = points + 2;
            if (letter.equals("O")) points = points + 2;
            if (letter.equals("V")) points = points + 2;
            if (letter.equals("E")) points = points + 2;
            if (letter.equals("Y")) points = points + 3;
            if (letter.equals("O")) points = points + 1;
            if (letter.equals("U")) points = points + 3;
        }
        int score = 0;
        // Later tests overwrite earlier ones, so the highest threshold passed picks the band, less
        // half the joined length in integer division: "AMY" with "LEO" gives AMYLEO, 10 points a
        // pass and 20 in all, so the score is 90 - 6/2 = 87.
        if (points > 0)  score = 5 - cname.length() / 2;
        if (points > 2)  score = 10 - cname.length() / 2;
        if (points > 4)  score = 20 - cname.length() / 2;
        if (points > 6)  score = 30 - cname.length() / 2;
        if (points > 8)  score = 40 - cname.length() / 2;
        if (points > 10) score = 50 - cname.length() / 2;
        if (points > 12) score = 60 - cname.length() / 2;
        if (points > 14) score = 70 - cname.length() / 2;
        if (points > 16) score = 80 - cname.length() / 2;
        if (points > 18) score = 90 - cname.length() / 2;
        if (points > 20) score = 100 - cname.length() / 2;
        if (points > 22) score = 110 - cname.length() / 2;
        // Long names can push a band below zero and the top bands can exceed 99, so the result is
        // clamped to 0 to 99; a name pair with no matching letter stays at 0.
        if (score < 0) score = 0;
        if (score > 99) score = 99;
        return score;
    }

    /**
     * Sums the UTF-16 code units of the upper-cased joined names, so case does not matter: "a"
     * with "b" gives 65 + 66 = 131.
     */
    public static int charSum(String fname, String sname) {
        String cname = String.valueOf(fname) + String.valueOf(sname);
        cname = cname.toUpperCase();

        int sum = 0;
        for (int i = 0; i < cname.length(); i++) {
            int x = cname.charAt(i);
            sum += x;
        }

        return sum;
    }
}
