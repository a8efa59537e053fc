/*
 * Provides a fixed set of case conversions for text: each constant pairs a string resource id for
 * its label with a Converter, and convert simply delegates to that Converter. Every conversion
 * except DO_NOTHING turns null or blank input into an empty string, while DO_NOTHING returns its
 * input unchanged, null included.
 */
package net.garvotec.android.apps.makeyourclock.config;

import net.garvotec.android.apps.makeyourclock.utils.ResourceLabels;
import net.garvotec.android.makeyourclock.R;

public enum StringConversion implements ResourceLabels.Labeled {

    DO_NOTHING(R.string.editor_string_conversion_no_conversion, new Converter() {
        @Override
        public String convert(String input) {
            return input;
        }
    }),
    FIRST_UPPER(R.string.editor_string_conversion_first_uppercase, new Converter() {
        @Override
        public String convert(String input) {
            if (input == null || input.trim().length() == 0) {
                return "";
            }

            // first letter uppercase
            if (Character.isLetter(input.charAt(0))) {
                // A letter at index 0 means the rest of the text is lowercased too, so "hELLO"
                // gives "Hello".
                input = input.substring(0, 1).toUpperCase() +
                        input.substring(1).toLowerCase();
            } else {
                // find the first letter
                for (int i = 0; i < input.length(); i++) {
                    // Without a leading letter, only the first letter found is raised and
                    // everything else stays as it was, so "1st PLACE" gives "1St PLACE"; text with
                    // no letter at all comes back unchanged.
                    if (Character.isLetter(input.charAt(i))) {
                        input = input.substring(0, i) + Character.toUpperCase(input.charAt(i)) + input.substring(i + 1);
                        break;
                    }
                }
            }
            return input;
        }
    }),
    UPPERCASE(R.string.editor_string_conversion_uppercase, new Converter() {
        @Override
        public String convert(String input) {
            return input != null && input.trim().length() != 0 ? input.toUpperCase() : "";
        }
    }),
    LOWERCASE(R.string.editor_string_conversion_lowercase, new Converter() {
        @Override
        public String convert(String input) {
            return input != null && input.trim().length() != 0 ? input.toLowerCase() : "";
        }
    });

    interface Converter {
        String convert(String input);
    }

    private int labelResId;
    private Converter converter;

    private StringConversion(int labelResId, Converter converter) {
        this.labelResId = labelResId;
        this.converter = converter;
    }

    @Override
    public int getLabelRes() {
        return labelResId;
    }

    public String convert(String input) {
        return converter.convert(input);
    }
}
