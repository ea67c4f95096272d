package kd.tmc.cdm.business.ebservice.api;

import java.util.Date;
import java.util.List;

import kd.tmc.fbp.service.ebservice.data.NoteResult;

/**
 * @Description 银企直连电票服务
 */
public interface IEBServiceFacade {

    /**
     * 查询账户的电票并保存为电票处理记录
     *
     * @param querySignal EleDraftExistCatEnum 的值：待签收或已持有
     */
    List<NoteResult> queryDraftBill(List<String> draftTypes, List<String> ticStatus, List<Long> accountIds,
                                    Date startDate, Date endDate, String querySignal);
}
