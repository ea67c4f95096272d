/*
 * Host stand-in: a common filter column with its dropdown items and default values.
 */
package kd.bos.filter;

import java.util.List;

import kd.bos.entity.filter.ControlFilters;
import kd.bos.form.field.ComboItem;

public class CommonFilterColumn extends FilterColumn {
    private final List<Object> defaultValues;
    private final ControlFilters context;
    private List<ComboItem> comboItems;

    public CommonFilterColumn(String fieldName, List<Object> defaultValues, ControlFilters context) {
        super(fieldName);
        this.defaultValues = defaultValues;
        this.context = context;
    }

    public List<Object> getDefaultValues() {
        return defaultValues;
    }

    /** The list's filter controls, where the column reads the chosen values. */
    public ControlFilters getContext() {
        return context;
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }
}
