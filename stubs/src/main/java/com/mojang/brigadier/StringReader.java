// Stand-in for Brigadier's StringReader (the library is not served here).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    public String readUntilSpace() {
        int start = cursor;
        while (canRead() && peek() != ' ') {
            skip();
        }
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        String token = readNumber("integer");
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + token + "'");
        }
    }

    public long readLong() throws CommandSyntaxException {
        String token = readNumber("long");
        try {
            return Long.parseLong(token);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid long '" + token + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        String token = readNumber("double");
        try {
            return Double.parseDouble(token);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid double '" + token + "'");
        }
    }

    /**
     * Reads up to the next space, fails on the whole token if it holds any other character, and
     * leaves the cursor past it on failure; Brigadier stops at the first non-number character and
     * moves the cursor back.
     */
    private String readNumber(String kind) throws CommandSyntaxException {
        String token = readUntilSpace();
        if (token.isEmpty()) {
            throw new CommandSyntaxException("Expected " + kind);
        }
        // Only digits, '.' and '-' count, so "NaN", "1e5" or "0x10" are rejected.
        if (!token.chars().allMatch(c -> c >= '0' && c <= '9' || c == '.' || c == '-')) {
            throw new CommandSyntaxException("Invalid " + kind + " '" + token + "'");
        }
        return token;
    }
}
