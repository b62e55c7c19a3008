/*
 * Byte-level text helpers for dictionary lookup: case conversion, character substitution, word
 * extraction and collation. Strings are byte arrays that end at the first zero byte or at the
 * array end, and most helpers also stop at control bytes. compareEntries is the core: it copies
 * both entries, peels off an optional number and suffix code as the collation flags direct, then
 * compares per-level character weights, using the number and code only as tie-breakers in
 * full-index mode. The private helpers serve compareEntries; firstWord and stripParentheses are
 * also usable alone.
 */
package unnamed;

public final class TextNormalizer {
    /**
     * Bytes that end a word for firstWord; isSeparator checks them by linear search.
     */
    private static byte[] separators = new byte[]{32, 44, 46, 33, 63, 58, 59, 40, 41, 34, 91, 93, 123, 125, 42, 43, 45, 9, 60, 62, 10, 24, -123, 39, -109, -108, 47, -65, -95, -96};

    public static byte toLowerChar(byte value) {
        if (value >= 65 && value <= 90) {
            return (byte)(value - 65 + 97);
        } else {
            // Bytes 1 to 31 map to 0, which makes mapCharacters stop there; bytes above 127 are
            // negative in Java and pass through unchanged.
            return (byte)(value < 32 && value > 0 ? 0 : value);
        }
    }

    public static byte toUpperChar(byte value) {
        return (byte)(value >= 97 && value <= 122 ? value - 97 + 65 : value);
    }

    /**
     * Only ASCII a to z change; conversion stops at the first zero byte, so bytes after a
     * terminator are left as they were.
     */
    public static void toUpperCaseInPlace(byte[] text) {
        for(int i = 0; i < text.length; ++i) {
            byte value;
            if ((value = text[i]) == 0) {
                break;
            }

            if (value >= 97 && value <= 122) {
                text[i] = (byte)(value - 97 + 65);
            }
        }

    }

    public static void mapCharacters(byte[] source, byte[] target, byte[][] mappings) {
        int sourceIndex = 0;
        int targetIndex = 0;
        byte value;

        // Reading stops at the array end, at a zero byte, or at a control byte, because
        // toLowerChar turns 1 to 31 into 0.
        while(sourceIndex < source.length && source[sourceIndex] != 0 && (value = toLowerChar(source[sourceIndex])) != 0) {
            int mapping;
            for(mapping = 0; mapping < mappings.length; ++mapping) {
                // A row matches when its first byte equals the lowered source byte; its remaining
                // non-zero bytes replace that byte, so one byte can expand to several or, with an
                // all-zero tail, vanish.
                if (mappings[mapping][0] == value) {
                    for(int i = 1; i < mappings[mapping].length; ++i) {
                        if (mappings[mapping][i] != 0) {
                            target[targetIndex] = mappings[mapping][i];
                            ++targetIndex;
                        }
                    }
                    ++sourceIndex;
                    break;
                }
            }

            // No row matched, so the lowered byte is copied as is; no terminating zero is written,
            // so target bytes past the output keep their previous contents.
            if (mapping == mappings.length) {
                target[targetIndex] = value;
                ++targetIndex;
                ++sourceIndex;
            }
        }

    }

    public static int compareStrings(byte[] first, byte[] second) {
        byte firstValue = 0;
        byte secondValue = 0;

        // At most 50 bytes are compared; bytes past either array's end count as 0.
        for(int i = 0; i < 50; ++i) {
            firstValue = first.length > i ? first[i] : 0;
            secondValue = second.length > i ? second[i] : 0;
            if (firstValue != 0 || secondValue != 0) {
                if (firstValue == secondValue) {
                    continue;
                }
            }
            break;
        }

        // The result is the difference of the first unequal bytes, e.g. "AB" against "AC" gives 66
        // - 67 = -1; it is 0 when both end together or the first 50 bytes agree.
        return firstValue - secondValue;
    }

    /**
     * Each collation flag bit enables one preprocessing step, and the search-level count limits
     * how many weight levels are compared unless useFullIndex asks for all of them.
     */
    public static int compareEntries(byte[] first, byte[] second, boolean useFullIndex, DictionaryReader reader) {
        byte firstCode = 0;
        byte secondCode = 0;
        // Working on copies keeps the callers' arrays intact, since stripParentheses and the
        // flag-4 step write into them.
        byte[] firstCopy = new byte[first.length];
        System.arraycopy(first, 0, firstCopy, 0, first.length);
        byte[] secondCopy = new byte[second.length];
        System.arraycopy(second, 0, secondCopy, 0, second.length);
        int firstLength;
        int firstNumber;
        int secondLength;
        int secondNumber;
        // Flag 16 takes a leading number such as "12.ab"; otherwise a trailing "(n)" is split off,
        // e.g. "word(2)" gives length 4 and number 2; without either the number is 1.
        if ((reader.getCollationFlags() & 16) == 16) {
            int[] parsed = new int[2];
            firstCopy = parseLeadingNumber(firstCopy, parsed);
            firstLength = parsed[0];
            firstNumber = parsed[1];
            secondCopy = parseLeadingNumber(secondCopy, parsed);
            secondLength = parsed[0];
            secondNumber = parsed[1];
        } else {
            int[] firstSplit;
            firstLength = (char)(firstSplit = splitSuffix(firstCopy))[0];
            firstNumber = firstSplit[1];
            int[] secondSplit;
            secondLength = (char)(secondSplit = splitSuffix(secondCopy))[0];
            secondNumber = secondSplit[1];
        }

        // Flag 1 cuts each copy at its computed length and blanks any parenthesized text before
        // weighing.
        if ((reader.getCollationFlags() & 1) == 1) {
            if (firstCopy.length > firstLength) {
                firstCopy[firstLength] = 0;
            }

            if (secondCopy.length > secondLength) {
                secondCopy[secondLength] = 0;
            }

            stripParentheses(firstCopy);
            stripParentheses(secondCopy);
        }

        if ((reader.getCollationFlags() & 2) == 2) {
            // A four-byte entry whose second byte is a comma collapses to length 1 with number -1;
            // flag 4 additionally moves its fourth byte to the front.
            if (firstLength == 4 && firstCopy[1] == 44) {
                firstLength = 1;
                firstNumber = -1;
                if ((reader.getCollationFlags() & 4) == 4) {
                    firstCopy[0] = firstCopy[3];
                }
            }

            if (secondLength == 4 && secondCopy[1] == 44) {
                secondLength = 1;
                secondNumber = -1;
                if ((reader.getCollationFlags() & 4) == 4) {
                    secondCopy[0] = secondCopy[3];
                }
            }
        }

        // Flag 8 strips the first matching suffix from the reader's list and keeps its key as a
        // code for the final tie-break.
        if ((reader.getCollationFlags() & 8) == 8) {
            byte[] replaced = applyReplacements(firstCopy, firstLength, reader.getSuffixes());
            firstCode = replaced[0];
            firstLength = replaced[1];
            replaced = applyReplacements(secondCopy, secondLength, reader.getSuffixes());
            secondCode = replaced[0];
            secondLength = replaced[1];
        }

        int levels = reader.getSearchLevels();
        if (useFullIndex) {
            levels = reader.getLevelCount();
        }

        // Levels run in order and the first level that finds a difference decides the result, so
        // later levels only break ties of earlier ones.
        for(int level = 0; level < levels; ++level) {
            boolean readerOption = (reader.getCollationFlags() & 32) == 32;
            CharReader firstReader = new CharReader((CharMapping[])reader.getCharMaps().elementAt(level), firstCopy, firstLength, readerOption);
            CharReader secondReader = new CharReader((CharMapping[])reader.getCharMaps().elementAt(level), secondCopy, secondLength, readerOption);
            short[] weights = (short[])reader.getWeightTables().elementAt(level);
            CharRange[] ranges = reader.getCharRanges();
            int firstWeight = 0;
            int secondWeight = 0;
            int result;

            while(true) {
                char firstChar = firstReader.next();
                char secondChar = secondReader.next();
                // The previous weight is passed in because some characters are weighed relative to
                // the one before them.
                firstWeight = lookupWidth(weights, ranges, firstChar, firstWeight);
                secondWeight = lookupWidth(weights, ranges, secondChar, secondWeight);
                if (firstWeight != secondWeight) {
                    result = firstWeight - secondWeight;
                    break;
                }

                // Equal weights of zero or below end the level as equal, so the end of both
                // strings stops the loop.
                if (firstWeight <= 0) {
                    result = 0;
                    break;
                }
            }

            if (result != 0) {
                return result;
            }
        }

        // Only in full-index mode do equal texts fall back to the suffix code and then the number,
        // e.g. "word(1)" sorts before "word(2)".
        if (useFullIndex) {
            if (firstCode - secondCode != 0) {
                return firstCode - secondCode;
            }

            return firstNumber - secondNumber;
        }

        return 0;
    }

    /**
     * Returns the matched entry's key, or 0 if none matched, together with the shortened length,
     * both packed as bytes.
     */
    private static byte[] applyReplacements(byte[] word, int length, KeyedEntry[] entries) {
        byte[] copy = new byte[word.length];
        System.arraycopy(word, 0, copy, 0, word.length);
        byte code = 0;

        for(int i = 0; i < entries.length; ++i) {
            int patternLength;
            if ((patternLength = entries[i].value.length) <= length) {
                // The tail of the word that may match the pattern.
                byte[] tail = new byte[copy.length - length + patternLength];

                for(int j = 0; j < copy.length - length + patternLength; ++j) {
                    tail[j] = copy[j + length - patternLength];
                    // Byte value 160 compares as a space.
                    if ((tail[j] & 0xFF) == 160) {
                        tail[j] = 32;
                    }
                }

                byte[] pattern = entries[i].value;
                int result;
                int k = 0;

                while(true) {
                    if (k >= patternLength) {
                        result = 0;
                        break;
                    }

                    // A zero byte ends either side early; a pattern that ends first matches only
                    // if the tail also ends there.
                    boolean patternEnd = k == pattern.length || pattern[k] == 0;
                    boolean tailEnd = k == tail.length || tail[k] == 0;
                    if (patternEnd) {
                        result = tailEnd ? 0 : -1;
                        break;
                    }

                    if (tailEnd) {
                        result = 1;
                        break;
                    }

                    if (pattern[k] != tail[k]) {
                        result = pattern[k] - tail[k];
                        break;
                    }

                    ++k;
                }

                if (result == 0) {
                    code = entries[i].key;
                    // The first matching entry wins: e.g. "walking" with a 3-byte pattern "ing"
                    // leaves length 4 and that entry's key.
                    length = (char)(length - patternLength);
                    break;
                }
            }
        }

        return new byte[]{code, (byte)length};
    }

    /**
     * Returns the text length and its number, 1 unless a trailing "(n)" is split off.
     */
    private static int[] splitSuffix(byte[] text) {
        int length = 0;
        int openParen = -1;

        while(length < text.length && text[length] != 0) {
            if (text[length] == 40) {
                openParen = length;
            }

            ++length;
        }

        int number = 1;
        int parsed;
        // Only the last '(' counts, the text must be longer than 3 bytes and end in ')', and a
        // parsed value of 0 leaves the text whole.
        if (length > 3 && openParen != -1 && text[length - 1] == 41 && (parsed = parseDigits(text, openParen + 1)) != 0) {
            number = parsed;
            length = openParen;
        }

        return new int[]{length, number};
    }

    /**
     * Reads consecutive ASCII digits from start; returns 0 if the first byte is not a digit.
     */
    private static int parseDigits(byte[] text, int start) {
        int value = 0;

        for(int i = start; i < text.length && text[i] != 0 && (text[i] >= 48 && text[i] <= 57); ++i) {
            value = value * 10 + (text[i] - 48);
        }

        return value;
    }

    /**
     * Writes the remaining length and the number into result and returns the stripped copy; with
     * no usable number it returns a copy of the text up to its terminator.
     */
    private static byte[] parseLeadingNumber(byte[] text, int[] result) {
        int number = 1;
        int end = 0;

        while(end < text.length && text[end] != 0) {
            ++end;
        }

        int length = end;
        int offset = 0;
        int parsed;
        if ((parsed = parseDigits(text, 0)) != 0) {
            while (offset < end && text[offset] >= 48 && text[offset] <= 57) {
                ++offset;
            }
            // The digits must be followed by '.', which stays in the copy: "12.ab" yields ".ab",
            // length 3 and number 12; a value of 0, such as "0.x", keeps the text whole.
            if (offset < end && text[offset] == 46) {
                number = parsed;
                length -= offset;
            } else {
                offset = 0;
            }
        }

        result[0] = length;
        result[1] = number;
        byte[] stripped = new byte[length];
        System.arraycopy(text, offset, stripped, 0, length);
        return stripped;
    }

    /**
     * Two special character values are weighed relative to the previous weight, one step below or
     * above it; any other value takes its weight from the ranges.
     */
    private static int lookupWidth(short[] weights, CharRange[] ranges, char value, int previous) {
        if (previous == 0 || value != 12293) {
            if (previous != 0 && value == 12540) {
                return previous + 1;
            } else {
                int base = 0;

                for(int i = 0; i < ranges.length; ++i) {
                    CharRange range = ranges[i];
                    if (value >= range.start && value < range.start + range.length) {
                        // Weights of all ranges sit back to back in one table, so base adds the
                        // lengths of the ranges checked before; doubling keeps table weights even,
                        // so a plus or minus 1 step from one cannot equal another table weight.
                        return weights[base + (char)(value - range.start)] << 1;
                    }

                    base += range.length;
                }

                // Characters outside every range weigh their own code doubled, so code 0 weighs 0.
                return value << 1;
            }
        } else {
            return previous - 1;
        }
    }

    private static boolean isSeparator(byte value) {
        for(int i = 0; i < separators.length; ++i) {
            if (value == separators[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the first word whose bytes all pass Character.isUpperCase into target with a zero
     * terminator; target must hold the word plus one byte.
     */
    public static void firstWord(byte[] text, byte[] target) {
        int start = 0;

        byte value;
        // Scanning stops at the array end or the first control byte; negative bytes count as text.
        while(start < text.length && ((value = text[start]) >= 32 || value < 0)) {
            while(start < text.length && isSeparator(text[start])) {
                ++start;
            }

            int end = start;

            boolean allUpper;
            for(allUpper = true; end < text.length && ((value = text[end]) >= 32 || value < 0) && !isSeparator(text[end]); ++end) {
                if (allUpper && !Character.isUpperCase((char)text[end])) {
                    allUpper = false;
                }
            }

            // An empty word, such as after trailing separators, also counts as a match and yields
            // an empty result.
            if (allUpper) {
                int length = end - start;
                System.arraycopy(text, start, target, 0, length);
                target[length] = 0;
                return;
            }

            start = end;
        }

        // No word qualified, so target becomes an empty string.
        target[0] = 0;
    }

    /**
     * Replaces each '(' through the next ')' with spaces in place, stopping at the first control
     * byte; an unclosed '(' blanks everything after it.
     */
    public static void stripParentheses(byte[] text) {
        boolean inside = false;

        byte value;
        for(int i = 0; i < text.length && ((value = text[i]) >= 32 || value < 0); ++i) {
            if (inside) {
                if (text[i] == 41) {
                    inside = false;
                }

                text[i] = 32;
            } else if (text[i] == 40) {
                inside = true;
                text[i] = 32;
            }
        }

    }

    /**
     * Counts bytes before the first zero; the array must contain a zero byte, otherwise the index
     * runs past the end and throws.
     */
    public static int lengthOf(byte[] text) {
        int length;
        for(length = 0; text[length] != 0; ++length) {
        }

        return length;
    }
}
