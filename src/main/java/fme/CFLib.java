/*
 * Shared validators and number helpers. Each validator is a single shared instance, so its v holds
 * the last text it checked.
 */
package fme;

import java.math.BigDecimal;

class CFLib
{
    static final CFType VLD_INT = new CFType("\\d*");
    static final CFType VLD_VALOR_0 = new CFType_ValorS();
    static final CFType VLD_ANO_MES = new CFType("(\\d{4}/(0[1-9]|1[0-2]))?");     // AAAA/MM

    static double round(double v, int casas)
    {
        double f = Math.pow(10, casas);
        // Example: round(10.256, 2) scales to 1025.6, rounds to 1026, and divides back to 10.26.
        return Math.round(v * f) / f;
    }

    static double to_double(String s)
    {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            // Empty or non-numeric text reads as zero.
            return 0;
        }
    }

    static String to_string(double v)
    {
        // Gives plain text with no exponent or trailing zeros: 10.250 becomes 10.25, and 1000.0
        // becomes 1000 rather than 1E+3.
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }
}
