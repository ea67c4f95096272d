/*
 * For each account, asks the bank through EBBank for its electronic drafts and saves one deal
 * record per draft. It returns a NoteResult for each saved record and for each failed account. The
 * querySignal picks the target entity: the reply value writes sign-in deal records, and any other
 * value writes receive deal records. Records are matched by draft number, so a repeated query
 * updates a record instead of adding a second one, and each record is saved on its own as soon as
 * it is filled.
 */
package kd.tmc.cdm.business.ebservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.cdm.business.ebservice.api.IEBServiceFacade;
import kd.tmc.cdm.common.enums.EleDraftBillStatusEnum;
import kd.tmc.cdm.common.enums.EleDraftExistCatEnum;
import kd.tmc.cdm.common.enums.ReceivePayTypeEnum;
import kd.tmc.fbp.service.ebservice.bank.EBBank;
import kd.tmc.fbp.service.ebservice.bank.EBBank.Draft;
import kd.tmc.fbp.service.ebservice.data.EBResultStatusCode;
import kd.tmc.fbp.service.ebservice.data.NoteResult;

/**
 * @Description 银企直连电票服务：向银行查询电票，待签收的存为签收处理记录，已持有的存为收票处理记录
 */
public class EBServiceFacade implements IEBServiceFacade {

    @Override
    public List<NoteResult> queryDraftBill(List<String> draftTypes, List<String> ticStatus, List<Long> accountIds,
                                           Date startDate, Date endDate, String querySignal) {
        // Any querySignal other than the reply value, including hold or null, goes to the receive
        // entity; equals is called on the constant, so a null signal gives false instead of
        // throwing.
        String entity = EleDraftExistCatEnum.REPLY.getValue().equals(querySignal) ? "cdm_electronic_sign_deal" : "cdm_electronic_rec_deal";
        List<NoteResult> noteResults = new ArrayList<>();
        for (Long accountId : accountIds) {
            EBBank.Answer<List<Draft>> answer = EBBank.queryDrafts(accountId, querySignal, draftTypes, ticStatus, startDate, endDate);
            if (!answer.isSuccess()) {
                // A failed account adds one ERROR result with the bank's code and message and no
                // record id, and the loop moves to the next account, so the result list mixes
                // failures and successes.
                noteResults.add(new NoteResult(EBResultStatusCode.ERROR, null, answer.errCode, answer.errMsg));
                continue;
            }
            // Company and bank account are looked up once per account, not once per draft; the
            // company comes from the first direct-connect setting whose default account is this
            // account.
            DynamicObject[] dirConSets = BusinessDataServiceHelper.load("cdm_electicdirconset", "company",
                    new QFilter[]{new QFilter("defaultaccount.id", "=", accountId)});
            DynamicObject draftAccount = BusinessDataServiceHelper.loadSingle(accountId, "bd_accountbanks");
            for (Draft draft : answer.data) {
                // 已有的票据号更新，不重复新增
                DynamicObject[] exists = BusinessDataServiceHelper.load(entity, "id", new QFilter[]{new QFilter("billno", "=", draft.draftNo)});
                // An existing record with this draft number is reused, so its id is kept; if
                // several records match, only the first one is updated.
                DynamicObject deal = exists.length > 0 ? exists[0] : BusinessDataServiceHelper.newDynamicObject(entity);
                deal.set("billno", draft.draftNo);
                deal.set("amount", draft.amount);
                deal.set("drafttype", draft.draftType);
                // Maps the bank's status code to the stored lowercase status value, e.g. 100003
                // stores recite; the codes are distinct, so at most one status matches, and an
                // unknown code leaves ticketstatus untouched, which is empty on a new record.
                for (EleDraftBillStatusEnum status : EleDraftBillStatusEnum.values()) {
                    if (status.getTranType().equals(draft.status)) {
                        deal.set("ticketstatus", status.getValue());
                    }
                }
                // With no direct-connect setting for the account, the company is set to null.
                deal.set("company", dirConSets.length > 0 ? dirConSets[0].getDynamicObject("company") : null);
                deal.set("draftaccount", draftAccount);
                deal.set("rptype", ReceivePayTypeEnum.RECEIVEBILL.getValue());
                deal.set("bizdate", draft.issueDate);
                deal.set("draftbillexpiredate", draft.dueDate);
                SaveServiceHelper.save(new DynamicObject[]{deal});
                // Each saved draft adds one SUCCESS result that holds the record's primary key.
                noteResults.add(new NoteResult(EBResultStatusCode.SUCCESS, deal.getPkValue(), null, null));
            }
        }
        return noteResults;
    }
}
