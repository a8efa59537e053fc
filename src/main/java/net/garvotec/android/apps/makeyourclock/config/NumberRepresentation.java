/*
 * Lists the ways a number can be written, each combining a label string resource, a
 * NumberFormatter and a Transform for separators. format and formatHour delegate to the formatter.
 * formatHour differs from format only where a constant overrides it: the plain digit forms borrow
 * the leading-zero formatting, and the word forms add "o'clock" and "oh" phrasing. transform sends
 * a separator through the Transform, which leaves it unchanged except for the two word forms.
 */
package net.garvotec.android.apps.makeyourclock.config;

import net.garvotec.android.apps.makeyourclock.utils.NumberWords;
import net.garvotec.android.apps.makeyourclock.utils.ResourceLabels;
import net.garvotec.android.apps.makeyourclock.utils.RomanNumerals;
import net.garvotec.android.makeyourclock.R;

public enum NumberRepresentation implements ResourceLabels.Labeled {

    /**
     * Plain digits for format, but hours go through NUMBER_LEADING_ZERO, so format(7) is "7" while
     * formatHour(7) is "07".
     */
    NUMBER(R.string.editor_number_representation_number, new NumberFormatter() {
        @Override
        public String format(int number) {
            return Integer.toString(number);
        }

        @Override
        String formatHour(int value) {
            return NUMBER_LEADING_ZERO.formatHour(value);
        }
    }, StringTransforms.identity),

    NUMBER_DOT(R.string.editor_number_representation_number_followed_by_dot,
            new NumberFormatter() {
                @Override
                public String format(int number) {
                    return Integer.toString(number) + ".";
                }

                // The same hour rule with a dot: format(7) gives "7." while formatHour(7) gives
                // "07.".
                @Override
                String formatHour(int value) {
                    return NUMBER_LEADING_ZERO_DOT.formatHour(value);
                }
            },
            StringTransforms.identity),

    /**
     * There is no formatHour override, so hours and other numbers both get the leading zero.
     */
    NUMBER_LEADING_ZERO(
            R.string.editor_number_representation_number_leading_zero,
            new NumberFormatter() {
                @Override
                public String format(int number) {
                    return withLeadingZero(number);
                }
            },
            StringTransforms.identity),

    NUMBER_LEADING_ZERO_DOT(
            R.string.editor_number_representation_number_leading_zero_followed_by_dot,
            new NumberFormatter() {
                @Override
                public String format(int number) {
                    return withLeadingZero(number) + ".";
                }
            },
            StringTransforms.identity),

    /**
     * RomanNumerals does the conversion, and the dot variant below only appends ".".
     */
    ROMAN_NUMBER(R.string.editor_number_representation_roman_number, new NumberFormatter() {
                @Override
                public String format(int number) {
                    return RomanNumerals.toRoman(number);
                }
            },
            StringTransforms.identity),
    ROMAN_NUMBER_DOT(
            R.string.editor_number_representation_roman_number_followed_by_dot,
            new NumberFormatter() {
                @Override
                public String format(int number) {
                    return RomanNumerals.toRoman(number) + ".";
                }
            },
            StringTransforms.identity),
    WORDS_LOWER_CASE(R.string.editor_number_representation_words_lower_case, new NumberFormatter() {
                @Override
                public String format(int number) {
                    // format itself does not lowercase; only the "oh" branch of formatHour calls
                    // toLowerCase.
                    return NumberWords.toWords(number);
                }

                // 0 becomes "o'clock", values below 10 get "oh " before their lowercased words,
                // and 10 and above use format. Negative values also fall into the "oh" branch
                // because they are below 10.
                @Override
                String formatHour(int value) {
                    if (value == 0) {
                        return "o'clock";
                    } else if (value < 10) {
                        return "oh " + NumberWords.toWords(value).toLowerCase();
                    } else {
                        return format(value);
                    }
                }
            },
            StringTransforms.space),
    WORDS_UPPER_CASE(R.string.editor_number_representation_words_upper_case, new NumberFormatter() {
        @Override
        String format(int number) {
            return NumberWords.toWords(number).toUpperCase();
        }

        // The upper-case counterpart of the above. Here the "oh" branch calls format, so its words
        // are already upper-cased.
        @Override
        public String formatHour(int number) {
            if (number == 0) {
                return "O'CLOCK";
            } else if (number < 10) {
                return "OH " + format(number);
            } else {
                return format(number);
            }
        }
    },
            StringTransforms.space),
    /**
     * Digits followed by a percent sign, so 42 gives "42%". formatHour falls back to this too.
     */
    PERCENT(R.string.editor_number_representation_percent, new NumberFormatter() {
        @Override
        public String format(int number) {
            return Integer.toString(number) + "%";
        }

    },
            StringTransforms.identity),
    PERCENT_WORD_UPPERCASE(R.string.editor_number_representation_percent_as_word_uppercase,
            new NumberFormatter() {
                @Override
                public String format(int number) {
                    return NumberWords.toWords(number).toUpperCase() + " PERCENT";
                }
            },
            StringTransforms.identity),
    PERCENT_WORD_LOWERCASE(R.string.editor_number_representation_percent_as_word_lowercase,
            new NumberFormatter() {
                @Override
                public String format(int number) {
                    return NumberWords.toWords(number).toLowerCase() + " percent";
                }
            },
            StringTransforms.identity);

    /**
     * Maps the separator text placed between parts. StringTransforms holds the two implementations
     * used here.
     */
    interface Transform {
        String apply(String value);
    }

    /**
     * Pads single digits to two while keeping the sign in front. 7 gives "07", 0 gives "00", 12
     * gives "12", -3 gives "-03" and -12 gives "-12".
     */
    private static String withLeadingZero(int number) {
        String prefix = "";
        String numberAsString;
        if (number < 0) {
            int magnitude = Math.abs(number);
            // Math.abs drops the sign, so the minus is written back before the padded digit.
            numberAsString = magnitude < 10 ? "-0" + magnitude : Integer.toString(number);
        } else {
            if (number < 10) {
                prefix = "0";
            }
            numberAsString = prefix + Integer.toString(number);
        }
        return numberAsString;
    }

    private NumberRepresentation.Transform transformer;

    private int nameRes;
    private NumberFormatter formatter;

    NumberRepresentation(final int nameRes, final NumberFormatter formatter,
                         final NumberRepresentation.Transform transformer) {
        this.nameRes = nameRes;
        this.formatter = formatter;
        this.transformer = transformer;
    }

    @Override
    public int getLabelRes() {
        return nameRes;
    }

    public String format(int value) {
        return formatter.format(value);
    }

    /**
     * For constants without an override, this gives the same text as format.
     */
    public String formatHour(int value) {
        return formatter.formatHour(value);
    }

    /**
     * For the word representations the result is always a single space, whatever separator holds.
     */
    public String transform(String separator) {
        return transformer.apply(separator);
    }
}
