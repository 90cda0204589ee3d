package daldavio.octopart_test.models;

import daldavio.octopart_test.UnitPrefix;

/**
 * The range of a numeric spec over the hits. The chosen bounds and their unit prefixes are screen
 * state; the prefixes start at NONE, the index both pickers start at.
 */
public class SearchStatsResult implements SpecResult {

    private int count;
    private double min, max;
    private transient double minFilter, maxFilter;
    private transient UnitPrefix unitPrefixMin = UnitPrefix.NONE, unitPrefixMax = UnitPrefix.NONE;

    public int getCount() { return count; }

    public double getMin() { return min; }

    public double getMax() { return max; }

    public double getMinFilter() { return minFilter; }

    public void setMinFilter(double minFilter) { this.minFilter = minFilter; }

    public double getMaxFilter() { return maxFilter; }

    public void setMaxFilter(double maxFilter) { this.maxFilter = maxFilter; }

    public UnitPrefix getUnitPrefixMin() { return unitPrefixMin; }

    public void setUnitPrefixMin(UnitPrefix unitPrefixMin) { this.unitPrefixMin = unitPrefixMin; }

    public UnitPrefix getUnitPrefixMax() { return unitPrefixMax; }

    public void setUnitPrefixMax(UnitPrefix unitPrefixMax) { this.unitPrefixMax = unitPrefixMax; }

    /**
     * Gives key:[low TO high], each bound multiplied by its unit prefix.
     */
    @Override public String buildFilter(String key) {
        return key + ":[" + minFilter * unitPrefixMin.getValue() + " TO " + maxFilter * unitPrefixMax.getValue() + "]";
    }
}
