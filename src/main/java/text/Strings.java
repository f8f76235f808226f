package text;

import java.util.Arrays;

/**
 * The app's numbered text table. Its entries are left empty here.
 */
public final class Strings {
    public static final String[] values = new String[61];

    static {
        // Each of the 61 slots, index 0 to 60, holds a non-null string.
        Arrays.fill(values, "");
    }
}
