/*
 * Lists SI prefixes from 10^12 down to 10^-12, each with its multiplier, a display name and a
 * symbol. getStrings builds an array of the names once, in declaration order. The array index of a
 * name therefore equals the constant's ordinal, so values()[index] maps a chosen name back to its
 * prefix.
 */
package daldavio.octopart_test;

public enum UnitPrefix {

    Tera (Math.pow(10, 12), "Tera", "T"),
    GIGA (Math.pow(10, 9), "giga", "G"),
    MEGA (Math.pow(10, 6), "mega", "M"),
    KILO (Math.pow(10, 3), "kilo", "k"),
    HECTO(Math.pow(10, 2), "hecto", "h"),
    DECA (Math.pow(10, 1), "deca", "da"),
    /**
     * Multiplier 1 with an empty symbol, used for values without a prefix.
     */
    NONE (Math.pow(10, 0), "none", ""),
    DECI (Math.pow(10, -1), "deci", "d"),
    CENTI(Math.pow(10, -2), "centi", "c"),
    MILLI(Math.pow(10, -3), "milli", "m"),
    MICRO(Math.pow(10, -6), "micro", "μ"),
    NANO (Math.pow(10, -9), "nano", "n"),
    PICO (Math.pow(10, -12), "pico", "p");

    private double value;
    private String name, abbreviation;

    UnitPrefix(double value, String name, String abbreviation) {
        this.value = value;
        this.name = name;
        this.abbreviation = abbreviation;
    }

    /**
     * Filled on the first getStrings call and shared afterwards; every caller gets the same array
     * instance.
     */
    private static String [] strings;
    public static String [] getStrings() {
        if (strings == null){
            strings = new String[UnitPrefix.values().length];
            for (UnitPrefix unitPrefix: UnitPrefix.values()){
                strings[unitPrefix.ordinal()] = unitPrefix.getName();
            }
        }
        return strings;
    }

    public double getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getAbbreviation() { return abbreviation; }

    @Override
    public String toString() {
        return name;
    }
}
