/*
 * TMC platform replacement: shows the linked bills of each entity, as a list filtered by their ids.
 */
package kd.tmc.fbp.common.helper;

import java.util.List;

import kd.bos.dataentity.Tuple;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class TmcBotpHelper {
    public static void showTrackParameter(List<Tuple<String, List<Long>>> tuples, IFormView view) {
        for (Tuple<String, List<Long>> tuple : tuples) {
            ListShowParameter parameter = new ListShowParameter();
            parameter.setFormId("bos_list");
            parameter.setBillFormId(tuple.getItem1());
            parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            parameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", tuple.getItem2()));
            view.showForm(parameter);
        }
    }
}
