package com.bk.filestore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class TextUtils2 {

    public static final TextUtils2 INSTANCE = new TextUtils2();

    private TextUtils2() {
    }

    /**
     * Replaces every sequence[0] in raw by sequence[1]; a four-character
     * sequence also replaces every sequence[2] by sequence[3].
     *
     * @param raw      string to change
     * @param sequence pairs of characters to replace
     * @return raw with the characters replaced
     */

    public final String replaceSome(String raw, CharSequence sequence) {
        Intrinsics.checkParameterIsNotNull(raw, "raw");
        Intrinsics.checkParameterIsNotNull(sequence, "sequence");
        // Only a length of exactly 4 takes the two-pair path. A length of 3, or above 4, uses only
        // the first pair. A length under 2 throws StringIndexOutOfBoundsException at charAt(1).
        if (sequence.length() > 2 && sequence.length() == 4) {
            return StringsKt.replace(StringsKt.replace(raw, sequence.charAt(0), sequence.charAt(1), false), sequence.charAt(2), sequence.charAt(3), false);
        }
        return StringsKt.replace(raw, sequence.charAt(0), sequence.charAt(1), false);
    }

    /**
     * Builds a string starting with a space from the first 13 characters of both
     * strings: each character of second is appended, preceded by the character of
     * first at the same position unless that one equals the last appended character
     * or the character of second.
     *
     * @param first  chars from string 1
     * @param second chars from string 2
     * @return the combined string
     */

    public final String interleave(String first, String second) {
        Intrinsics.checkParameterIsNotNull(first, "r");
        Intrinsics.checkParameterIsNotNull(second, "s");
        String str = " ";
        // Reads indices 0 to 12, so both strings need at least 13 characters or charAt throws. For
        // example, first "aaaaaaaaaaaaa" and second "bbbbbbbbbbbbb" give a space followed by "ab"
        // 13 times, 27 characters in all.
        for (int i = 0; i <= 12; i++) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            // A character from first is dropped when it repeats the previous character or equals
            // its partner in second.
            sb.append((str.charAt(str.length() - 1) != first.charAt(i) && first.charAt(i) != second.charAt(i)) ? String.valueOf(first.charAt(i)) : "");
            sb.append(second.charAt(i));
            str = sb.toString();
        }
        return str;
    }

    /**
     * Decodes raw as consecutive three-digit character codes.
     *
     * @param raw String containing characters in integer codes forms
     * @return Converted String
     */

    public final String charsFromCodes(String raw) {
        Intrinsics.checkParameterIsNotNull(raw, "raw");
        IntProgression progression = RangesKt.step(StringsKt.getIndices(raw), 3);
        int index = progression.getFirst();
        int last = progression.getLast();
        int step = progression.getStep();
        String str = "";
        if (step >= 0 ? index <= last : index >= last) {
            while (true) {
                // Index 0 is skipped because no three characters precede it. Every other index
                // marks the end of one three-digit code.
                if (index != 0) {
                    // A substring that is not all digits makes parseInt throw
                    // NumberFormatException. Each code becomes a char directly, so "065" becomes
                    // 'A'.
                    String substring = raw.substring(index - 3, index);
                    Intrinsics.checkExpressionValueIsNotNull(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                    str = str + ((char) Integer.parseInt(substring));
                }
                if (index == last) {
                    break;
                }
                index += step;
            }
        }
        // The last three characters are always appended after the loop, so raw must be at least 3
        // characters long or substring throws.
        String lastCode = raw.substring(raw.length() - 3, raw.length());
        Intrinsics.checkExpressionValueIsNotNull(lastCode, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
        return str + ((char) Integer.parseInt(lastCode));
    }

}
