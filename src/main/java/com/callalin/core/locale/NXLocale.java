/*
 * Maps between three ways of naming a country or a language: the enum constant, an integer code
 * and a text code. Each enum keeps both codes in final fields set by its constructor. The four
 * static lookups walk values() in declaration order, compare either the integer or the text, and
 * return the first match or null, so callers must check for null.
 */
package com.callalin.core.locale;

/**
 * The countries and locales the SDK knows, with the numeric codes that engine code passes and the
 * ISO codes that the servers take.
 */
public final class NXLocale {

    /**
     * Each constant pairs an integer code with a two-letter code; both lookups below scan these
     * constants, so a country added here is found with no other change.
     */
    public enum COUNTRY {
        Korea(410, "KR"),
        Japan(392, "JP"),
        China(156, "CN"),
        Taiwan(158, "TW"),
        HongKong(344, "HK"),
        Macao(446, "MO"),
        Indonesia(360, "ID"),
        Thailand(764, "TH"),
        VietNam(704, "VN"),
        India(356, "IN"),
        Malaysia(458, "MY"),
        Philippines(608, "PH"),
        BruneiDarussalam(96, "BN"),
        Cambodia(116, "KH"),
        Australia(36, "AU"),
        NewZealand(554, "NZ"),
        Russia(643, "RU"),
        Germany(276, "DE"),
        UnitedKingdomofGreatBritainandNorthernIreland(826, "GB"),
        Norway(578, "NO"),
        Sweden(752, "SE"),
        Finland(246, "FI"),
        UnitedStatesofAmerica(840, "US"),
        Canada(124, "CA"),
        France(250, "FR"),
        Ireland(372, "IE"),
        Italy(380, "IT"),
        Ukraine(804, "UA"),
        Romania(642, "RO"),
        Greece(300, "GR"),
        Spain(724, "ES"),
        Portugal(620, "PT"),
        Turkey(792, "TR"),
        Netherlands(528, "NL"),
        Belgium(56, "BE"),
        Hungary(348, "HU"),
        Poland(616, "PL"),
        Iran(364, "IR"),
        SaudiArabia(682, "SA"),
        UnitedArabEmirates(784, "AE"),
        Egypt(818, "EG"),
        SouthAfrica(710, "ZA"),
        Venezuela(862, "VE"),
        Bolivia(68, "BO"),
        Argentina(32, "AR"),
        Brazil(76, "BR"),
        Colombia(170, "CO"),
        Chile(152, "CL"),
        DominicanRepublic(214, "DO"),
        Peru(604, "PE");

        /**
         * Compared with == by getCountryFromCodeNumber; if two constants shared a number, only the
         * earlier one could be returned.
         */
        private final int codeNumber;
        private final String countryCode;

        COUNTRY(int codeNumber, String countryCode) {
            this.codeNumber = codeNumber;
            this.countryCode = countryCode;
        }

        public int getCountryCodeNumber() {
            return codeNumber;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }

    /**
     * Same shape as COUNTRY: integer codes numbered from 1, and language_REGION text matched
     * without regard to case.
     */
    public enum LOCALE {
        KO_KR(1, "ko_KR"),
        EN_US(2, "en_US"),
        JA_JP(3, "ja_JP"),
        ZH_CN(4, "zh_CN"),
        ZH_TW(5, "zh_TW"),
        DE_DE(6, "de_DE"),
        FR_FR(7, "fr_FR"),
        ES_ES(8, "es_ES"),
        PT_BR(9, "pt_BR"),
        RU_RU(10, "ru_RU"),
        TH_TH(11, "th_TH"),
        ID_ID(12, "id_ID"),
        VI_VN(13, "vi_VN"),
        IT_IT(14, "it_IT"),
        TR_TR(15, "tr_TR");

        private final int codeNumber;
        private final String localeCode;

        LOCALE(int codeNumber, String localeCode) {
            this.codeNumber = codeNumber;
            this.localeCode = localeCode;
        }

        public int getLocaleCodeNumber() {
            return codeNumber;
        }

        public String getLocaleCode() {
            return localeCode;
        }
    }

    /**
     * Private, so the class only holds the enums and the static lookups.
     */
    private NXLocale() {
    }

    /**
     * The country of an ISO 3166 alpha-2 code, case-insensitively; null when the SDK doesn't know it.
     */
    public static COUNTRY getCountryCode(String isoCountry) {
        // Linear scan; a null argument makes equalsIgnoreCase false for every entry, so the result
        // is null rather than an exception. For example "jp" gives Japan.
        for (COUNTRY country : COUNTRY.values()) {
            if (country.countryCode.equalsIgnoreCase(isoCountry)) {
                return country;
            }
        }
        return null;
    }

    /**
     * Any number not in the table, including 0 or a negative one, gives null; 392 gives Japan.
     */
    public static COUNTRY getCountryFromCodeNumber(int codeNumber) {
        for (COUNTRY country : COUNTRY.values()) {
            if (country.codeNumber == codeNumber) {
                return country;
            }
        }
        return null;
    }

    /**
     * Locale numbers run from 1 to 15, so 0 or 16 gives null and 2 gives EN_US.
     */
    public static LOCALE getLocaleFromCodeNumber(int codeNumber) {
        for (LOCALE locale : LOCALE.values()) {
            if (locale.codeNumber == codeNumber) {
                return locale;
            }
        }
        return null;
    }

    /**
     * The locale of a Java locale string such as "ko_KR"; null when the SDK doesn't know it.
     */
    public static LOCALE getLocaleCode(String localeString) {
        // The whole string must match, ignoring case: "EN_us" gives EN_US, but "en-US" with a
        // hyphen, or "en" alone, gives null.
        for (LOCALE locale : LOCALE.values()) {
            if (locale.localeCode.equalsIgnoreCase(localeString)) {
                return locale;
            }
        }
        return null;
    }
}
