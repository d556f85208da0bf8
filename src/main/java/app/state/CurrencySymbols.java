/*
 * Maps three-letter currency codes to the short text shown for each one, filled once by a static
 * initializer when the class is first used. A few codes get a glyph or a prefixed glyph, such as
 * "EUR" to "€" or "CAD" to "CA$". Most simply map to the code itself, so every listed code has a
 * printable value.
 */
package app.state;

import java.util.HashMap;

/**
 * Abstract and made only of static members; callers use it through the class name.
 */
public abstract class CurrencySymbols {

    /**
     * A raw HashMap, so get returns Object and callers cast to String. An unlisted code, or a
     * lowercase one such as "usd", returns null. The map is public and mutable, so any code can
     * add or overwrite entries after loading, and iteration does not follow the insertion order
     * below.
     */
    public static HashMap symbolsByCode = new HashMap();

    static {
        // A repeated key would silently overwrite its earlier entry, since put replaces the value.
        symbolsByCode.put("CNY", "CN¥");
        // Entries that map a code to itself, like this one, still return a non-null value, so
        // display code need not fall back to the key.
        symbolsByCode.put("SSP", "SSP");
        symbolsByCode.put("ETB", "ETB");
        symbolsByCode.put("MDL", "MDL");
        // Only "USD" maps to a bare "$"; the other dollar-style values carry a prefix, such as
        // "A$", "NZ$" or "HK$", so the displayed text stays distinct.
        symbolsByCode.put("USD", "$");
        symbolsByCode.put("UGX", "UGX");
        symbolsByCode.put("BOB", "BOB");
        symbolsByCode.put("KZT", "KZT");
        symbolsByCode.put("GBP", "£");
        symbolsByCode.put("JMD", "JMD");
        symbolsByCode.put("BRL", "R$");
        symbolsByCode.put("XCD", "EC$");
        symbolsByCode.put("SDG", "SDG");
        // "XAF", "XOF" and "XPF" get three different strings, "FCFA", "CFA" and "CFPF", so the
        // three stay apart on screen.
        symbolsByCode.put("XAF", "FCFA");
        symbolsByCode.put("ZMW", "ZMW");
        symbolsByCode.put("PAB", "PAB");
        symbolsByCode.put("SEK", "SEK");
        symbolsByCode.put("SCR", "SCR");
        symbolsByCode.put("ANG", "ANG");
        symbolsByCode.put("MZN", "MZN");
        // Non-ASCII symbols such as "€", "₹" and "₩" compile to the intended characters only if
        // the source is read in the encoding it was saved in, normally UTF-8.
        symbolsByCode.put("EUR", "€");
        symbolsByCode.put("RWF", "RWF");
        symbolsByCode.put("KES", "KES");
        symbolsByCode.put("TZS", "TZS");
        symbolsByCode.put("XOF", "CFA");
        symbolsByCode.put("DZD", "DZD");
        symbolsByCode.put("UYU", "UYU");
        symbolsByCode.put("SAR", "SAR");
        symbolsByCode.put("TRY", "TRY");
        symbolsByCode.put("NOK", "NOK");
        symbolsByCode.put("CAD", "CA$");
        symbolsByCode.put("PEN", "PEN");
        symbolsByCode.put("FKP", "FKP");
        symbolsByCode.put("CZK", "CZK");
        symbolsByCode.put("ZAR", "ZAR");
        symbolsByCode.put("NIO", "NIO");
        symbolsByCode.put("GYD", "GYD");
        symbolsByCode.put("MOP", "MOP");
        symbolsByCode.put("DKK", "DKK");
        symbolsByCode.put("LRD", "LRD");
        symbolsByCode.put("NZD", "NZ$");
        symbolsByCode.put("MYR", "MYR");
        symbolsByCode.put("STD", "STD");
        symbolsByCode.put("KWD", "KWD");
        symbolsByCode.put("GIP", "GIP");
        symbolsByCode.put("GEL", "GEL");
        symbolsByCode.put("AUD", "A$");
        symbolsByCode.put("RUB", "RUB");
        symbolsByCode.put("YER", "YER");
        symbolsByCode.put("INR", "₹");
        symbolsByCode.put("GTQ", "GTQ");
        symbolsByCode.put("VND", "₫");
        symbolsByCode.put("CHF", "CHF");
        symbolsByCode.put("NGN", "NGN");
        symbolsByCode.put("LAK", "LAK");
        symbolsByCode.put("HNL", "HNL");
        symbolsByCode.put("XPF", "CFPF");
        symbolsByCode.put("SOS", "SOS");
        symbolsByCode.put("HTG", "HTG");
        symbolsByCode.put("TOP", "TOP");
        symbolsByCode.put("MKD", "MKD");
        symbolsByCode.put("GHS", "GHS");
        symbolsByCode.put("MWK", "MWK");
        symbolsByCode.put("AZN", "AZN");
        symbolsByCode.put("BSD", "BSD");
        symbolsByCode.put("SGD", "SGD");
        symbolsByCode.put("AFN", "AFN");
        symbolsByCode.put("BAM", "BAM");
        symbolsByCode.put("SRD", "SRD");
        symbolsByCode.put("GNF", "GNF");
        symbolsByCode.put("BTN", "BTN");
        symbolsByCode.put("CLP", "CLP");
        symbolsByCode.put("BIF", "BIF");
        symbolsByCode.put("RSD", "RSD");
        symbolsByCode.put("MRO", "MRO");
        symbolsByCode.put("IRR", "IRR");
        symbolsByCode.put("BDT", "BDT");
        symbolsByCode.put("ALL", "ALL");
        symbolsByCode.put("NAD", "NAD");
        symbolsByCode.put("TND", "TND");
        symbolsByCode.put("WST", "WST");
        symbolsByCode.put("MGA", "MGA");
        symbolsByCode.put("THB", "THB");
        symbolsByCode.put("BYR", "BYR");
        symbolsByCode.put("BBD", "BBD");
        symbolsByCode.put("SZL", "SZL");
        symbolsByCode.put("ERN", "ERN");
        symbolsByCode.put("BWP", "BWP");
        symbolsByCode.put("KHR", "KHR");
        symbolsByCode.put("KGS", "KGS");
        symbolsByCode.put("SBD", "SBD");
        symbolsByCode.put("BZD", "BZD");
        symbolsByCode.put("UAH", "UAH");
        symbolsByCode.put("CDF", "CDF");
        symbolsByCode.put("FJD", "FJD");
        symbolsByCode.put("CVE", "CVE");
        symbolsByCode.put("VUV", "VUV");
        symbolsByCode.put("ILS", "₪");
        symbolsByCode.put("UZS", "UZS");
        symbolsByCode.put("SYP", "SYP");
        symbolsByCode.put("MXN", "MX$");
        symbolsByCode.put("DOP", "DOP");
        symbolsByCode.put("IQD", "IQD");
        symbolsByCode.put("RON", "RON");
        symbolsByCode.put("PGK", "PGK");
        symbolsByCode.put("ISK", "ISK");
        symbolsByCode.put("CUP", "CUP");
        symbolsByCode.put("IDR", "IDR");
        // "JPY" gets a bare "¥" while "CNY" uses "CN¥", which keeps the two apart.
        symbolsByCode.put("JPY", "¥");
        symbolsByCode.put("LKR", "LKR");
        symbolsByCode.put("VEF", "VEF");
        symbolsByCode.put("AOA", "AOA");
        symbolsByCode.put("QAR", "QAR");
        symbolsByCode.put("SHP", "SHP");
        symbolsByCode.put("HUF", "HUF");
        symbolsByCode.put("OMR", "OMR");
        symbolsByCode.put("NPR", "NPR");
        symbolsByCode.put("BGN", "BGN");
        symbolsByCode.put("GMD", "GMD");
        symbolsByCode.put("JOD", "JOD");
        symbolsByCode.put("HKD", "HK$");
        symbolsByCode.put("DJF", "DJF");
        symbolsByCode.put("KYD", "KYD");
        symbolsByCode.put("TTD", "TTD");
        symbolsByCode.put("KRW", "₩");
        symbolsByCode.put("LBP", "LBP");
        symbolsByCode.put("COP", "COP");
        symbolsByCode.put("PYG", "PYG");
        symbolsByCode.put("BHD", "BHD");
        symbolsByCode.put("CRC", "CRC");
        symbolsByCode.put("BMD", "BMD");
        symbolsByCode.put("SLL", "SLL");
        symbolsByCode.put("MUR", "MUR");
        symbolsByCode.put("AMD", "AMD");
        symbolsByCode.put("KMF", "KMF");
        symbolsByCode.put("AWG", "AWG");
        symbolsByCode.put("AED", "AED");
        symbolsByCode.put("EGP", "EGP");
        symbolsByCode.put("TWD", "NT$");
        symbolsByCode.put("ARS", "ARS");
        symbolsByCode.put("MNT", "MNT");
        symbolsByCode.put("KPW", "KPW");
        symbolsByCode.put("LYD", "LYD");
        // This is the last entry; the order of the puts has no effect on lookups.
        symbolsByCode.put("BND", "BND");
    }

}
