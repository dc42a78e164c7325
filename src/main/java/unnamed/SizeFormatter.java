/*
 * Turns byte counts into short strings with a K, M or G suffix, moving to the next unit once a
 * value reaches 1000 of the current one; the digit routines round to hundredths and print digit by
 * digit, and formatFileSize uses the fixed two-decimal form.
 */
package unnamed;

public class SizeFormatter {
    public static String formatFileSize(long size) {
        return formatSizeValue(size, true);
    }

    private static String formatSizeValue(long size, boolean dotFix) {
        // Zero and every value up to 1024, negatives included, get fixed strings.
        if (size == 0) {
            return "0K";
        }
        if (size <= 1024) {
            if (dotFix) {
                return "1.00K";
            }
            return "1.0K";
        }
        String unit = "";
        String strSize = "";
        if (size >= 1073741824) {
            strSize = strSize + formatNumber(size / 1073741824.0d, dotFix);
            unit = "G";
        } else if (size >= 1048576) {
            // From 1000 MiB a value shows in G even below 1 GiB: 1048576000 bytes gives 0.9765625,
            // printed as 0.98G; 1024000 bytes likewise gives 0.98M.
            if (size >= 1048576000) {
                strSize = strSize + formatNumber((size / 1048576.0d) / 1024.0d, dotFix);
                unit = "G";
            } else {
                strSize = strSize + formatNumber(size / 1048576.0d, dotFix);
                unit = "M";
            }
        } else if (size >= 1024) {
            if (size >= 1024000) {
                strSize = strSize + formatNumber((size / 1024.0d) / 1024.0d, dotFix);
                unit = "M";
            } else {
                strSize = strSize + formatNumber(size / 1024.0d, dotFix);
                unit = "K";
            }
        }
        return strSize + unit;
    }

    private static String formatNumber(double num, boolean dotFix) {
        if (dotFix) {
            return formatNumberFixed(num);
        }
        return formatNumberTrimmed(num);
    }

    public static String formatNumberTrimmed(double d) {
        StringBuilder sb = new StringBuilder();
        if (d < 0.0d) {
            sb.append('-');
            d = -d;
        }
        // Rounds half up to hundredths, so 3.14159 becomes 314; len starts at 3 so values below 1
        // still print as 0.xx.
        long v = (long) (100.0d * d + 0.5d);
        long div = 100;
        int len = 3;
        long t = div * 10;
        // For v 1235 this stops with div 1000 and len 4.
        while (t <= v) {
            len++;
            div = t;
            t = div * 10;
        }
        while (len > 0) {
            if (len == 2) {
                sb.append('.');
            }
            long n = (v / div) % 10;
            div /= 10;
            // Only a zero hundredths digit is dropped: v 150 prints 1.5, but v 200 prints 2.0.
            if (len != 1 || n != 0) {
                sb.append((char) (n + 48));
            }
            len--;
        }
        return sb.toString();
    }

    public static String formatNumberFixed(double d) {
        StringBuilder sb = new StringBuilder();
        if (d < 0.0d) {
            sb.append('-');
            d = -d;
        }
        long v = (long) (100.0d * d + 0.5d);
        long div = 100;
        int len = 3;
        long t = div * 10;
        while (t <= v) {
            len++;
            div = t;
            t = div * 10;
        }
        while (len > 0) {
            if (len == 2) {
                sb.append('.');
            }
            long n = (v / div) % 10;
            div /= 10;
            sb.append((char) (n + 48));
            len--;
        }
        return sb.toString();
    }
}
