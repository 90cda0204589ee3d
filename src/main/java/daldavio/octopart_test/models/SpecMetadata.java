package daldavio.octopart_test.models;

/**
 * Describes a spec. checked is screen state of the filters list, not part of the JSON.
 */
public class SpecMetadata {

    private String key, name, datatype;
    private Unit unit;
    private transient boolean checked;

    public String getKey() { return key; }

    public String getName() { return name; }

    public String getDatatype() { return datatype; }

    public Unit getUnit() { return unit; }

    public boolean getChecked() { return checked; }

    public void setChecked(boolean checked) { this.checked = checked; }

    /**
     * 1 for a text spec, 0 for a numeric one.
     */
    public int getType() { return "string".equals(datatype) ? 1 : 0; }

    public static class Unit {

        private String name;

        public String getName() { return name; }
    }
}
