/*
 * Host stand-in: the list control; clearing it empties the list's selection.
 */
package kd.bos.list;

import kd.bos.form.control.Control;

public class BillList extends Control {
    private final IListView view;

    public BillList(IListView view) {
        this.view = view;
    }

    public void clearSelection() {
        view.getSelectedRows().clear();
    }

    public void refresh() {
        view.refresh();
    }
}
