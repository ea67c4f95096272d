/*
 * TMC platform replacement: the base of the treasury bill list plug-ins. getQFilterFromPagCache
 * gives back the filters stored as serialized strings under the page cache key "qfilters".
 */
package kd.tmc.fbp.formplugin.list;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.bos.entity.filter.ControlFilters;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

public abstract class AbstractTmcBillBaseList extends AbstractListPlugin {
    public ControlFilters getControlFilters() {
        return ((IListView) getView()).getControlFilters();
    }

    public List<QFilter> getQFilterFromPagCache() {
        List<QFilter> filters = new ArrayList<>();
        String cached = getPageCache().get("qfilters");
        if (cached != null) {
            for (String text : JSON.parseArray(cached, String.class)) {
                filters.add(QFilter.fromSerializedString(text));
            }
        }
        return filters;
    }
}
