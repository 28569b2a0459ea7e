/*
 * Computes a case-insensitive Levenshtein distance by filling an (m+1)×(n+1) table of prefix
 * costs, where min picks the cheapest of delete, insert and substitute.
 */
package com.syneria.utils;

/**
 * Utils for evaluating distance between to strings
 */

public class Distance {
    public static int levenshteinDistance (String s0, String s1) {
            char[] s = s0.toCharArray();
            char[] t = s1.toCharArray();
            int m = s.length;
            int n = t.length;
            int[][] d = new int[m+1][n+1];

            // Turning a prefix into the empty string, or the reverse, costs its length.
            for (int i = 0; i < m+1; i++)
                d[i][0] = i;
            for (int j = 0; j < n + 1; j++)
                d[0][j] = j;

            // Both chars are lowercased before the match test, so "Cat" against "cut" gives 1,
            // from the single a/u substitution.
            for (int j = 1; j < n + 1; j++)
                for (int i = 1; i < m + 1; i++)
                    if (Character.toLowerCase(s[i-1]) == Character.toLowerCase(t[j - 1]))
                        d[i][j] = d[i - 1][j - 1];
                    else
                        d[i][j] = min(d[i - 1][j] + 1,
                                d[i][j - 1] + 1,
                                d[i - 1][j - 1] + 1);

            return d[m][n];
        }

    public static int min (int a, int b, int c){
        return Math.min(Math.min(a, b), c);
    }
}
