package com.brabeza.spv;

import java.util.ArrayList;

/**
 * A named filter: one condition text (see com.brabeza.FilterCondition.format) for each {@link FilterField}.
 */
public class Filter {

    private String name;
    private ArrayList<String> values;

    public Filter(String name, ArrayList<String> values) {
        this.name = name;
        setValues(values);
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** keeps a copy of the values, so later changes to the caller's list do not reach this filter */
    public void setValues(ArrayList<String> values) {
        this.values = new ArrayList<>(values);
    }

    public ArrayList<String> getValues() {
        return values;
    }

    /** whether no value restricts anything (every value is blank) */
    public boolean isEmpty() {
        for (String value : values) {
            if (value != null && !value.isEmpty())
                return false;
        }
        return true;
    }
}
