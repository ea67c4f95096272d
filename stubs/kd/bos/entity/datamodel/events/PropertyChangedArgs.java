/*
 * Host stand-in: a field's value changed on some rows.
 */
package kd.bos.entity.datamodel.events;

public class PropertyChangedArgs {
    private final Property property;
    private final ChangeData[] changeSet;

    /**
     * Always one changed row here; the platform's change set can list several rows.
     */
    public PropertyChangedArgs(String name, int rowIndex) {
        this.property = new Property(name);
        this.changeSet = new ChangeData[]{new ChangeData(rowIndex)};
    }

    public Property getProperty() {
        return property;
    }

    public ChangeData[] getChangeSet() {
        return changeSet;
    }

    public static class Property {
        private final String name;

        Property(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static class ChangeData {
        private final int rowIndex;

        ChangeData(int rowIndex) {
            this.rowIndex = rowIndex;
        }

        public int getRowIndex() {
            return rowIndex;
        }
    }
}
