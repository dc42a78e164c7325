/*
 * Turns a byte count into a short label in K, M or G, always with two decimals through
 * formatFixed, which writes the digits by hand from a rounded count of hundredths. Units switch at
 * 1000 of the smaller unit, not at 1024.
 */
package com.velnelia.plugin.cloudalbum.util;

public class FileSizeFormatter {
    public static String format(long size) {
        return formatSize(size,true);
    }
    private static String formatSize(long size, boolean keepFix) {
        String str = "";
        double d;
        // Zero prints as 0K; any other size up to 1024, negatives included, is reported as one
        // whole K.
        if(size == 0L) {
            return "0K";
        } else if(size <= 1024L) {
            return !keepFix?"1.0K":"1.00K";
        } else {
            if(size >= 1073741824L) {
                d = (double)size;
                str = "" + formatNumber(d / 1.073741824E9D, keepFix) + "G";
            } else if(size >= 1048576L) {
                // From 1000 MiB on, the label moves to G, e.g. 1048576000 bytes gives 0.98G rather
                // than a four-digit M value.
                if(size >= 1048576000L) {
                    d = (double)size;
                    str = "" + formatNumber(d / 1.048576E6D / 1024.0D, keepFix) + "G";
                } else {
                    d = (double)size;
                    str = "" + formatNumber(d / 1.048576E6D, keepFix) + "M";
                }
            } else if(size >= 1024L) {
                // Likewise 1024000 bytes prints as 0.98M instead of 1000.00K.
                if(size >= 1024000L) {
                    d = (double)size;
                    str = "" + formatNumber(d / 1024.0D / 1024.0D, keepFix) + "M";
                } else {
                    d = (double)size;
                    str = "" + formatNumber(d / 1024.0D, keepFix) + "K";
                }
            }

            return str;
        }
    }

    private static String formatNumber(double num,boolean keepFix) {
        return !keepFix?formatTrimmed(num):formatFixed(num);
    }

    // Two decimal places, dropping a trailing zero in the last place.
    public static String formatTrimmed(double num) {
        StringBuilder sb = new StringBuilder();
        double tmp = num;
        if(num < 0.0D) {
            sb.append('-');
            tmp = -num;
        }
        // Rounds half up to whole hundredths; 1.5 gives value 150.
        long value = (long)(tmp * 100.0D + 0.5D);
        int n = 3;
        long p10;
        // Raises p10 to the highest power of ten within value, counting one extra digit each step;
        // n starts at 3 for one integer digit and two decimals.
        for(p10 = 100L; p10 * 10L <= value; p10 *= 10L) {
            n++;
        }

        while(n > 0) {
            if(n == 2) {
                sb.append('.');
            }
            int digit = (int)(value / p10 % 10L);
            p10 /= 10L;
            // Only the final hundredths digit is dropped when zero, so 150 prints 1.5 but 200
            // prints 2.0.
            if(n != 1 || digit != 0) {
                sb.append((char)(48 + digit));
            }
            --n;
        }

        return sb.toString();
    }

    // Always two decimal places.
    public static String formatFixed(double num) {
        StringBuilder sb = new StringBuilder();
        double tmp = num;
        if(num < 0.0D) {
            sb.append('-');
            tmp = -num;
        }
        long value = (long)(tmp * 100.0D + 0.5D);
        int n = 3;
        long p10;
        for(p10 = 100L; p10 * 10L <= value; p10 *= 10L) {
            n++;
        }

        while(n > 0) {
            if(n == 2) {
                sb.append('.');
            }
            int digit = (int)(value / p10 % 10L);
            p10 /= 10L;
            // (char)(48 + digit) is the ASCII digit; e.g. 3.14159 rounds to 314 and prints 3.14.
            sb.append((char)(48 + digit));
            --n;
        }

        return sb.toString();
    }
}
