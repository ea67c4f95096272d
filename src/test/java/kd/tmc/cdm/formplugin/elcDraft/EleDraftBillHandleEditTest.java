/*
 * Checks the draft handling edit plugin on sign-in deal record 500 of company 10. It covers the
 * amount labels on bindData, the contract view, the chaining of finished operations, the reject
 * dialog and its rule, offline rejection with its write-back, and the status-change and back-info
 * forms. Each test builds a JSON script through the draft helper and then checks the host's view,
 * model and store.
 */
package kd.tmc.cdm.formplugin.elcDraft;

import static kd.tmc.cdm.formplugin.HostRun.label;
import static kd.tmc.cdm.formplugin.HostRun.run;
import static kd.tmc.cdm.formplugin.HostRun.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import kd.bos.host.ExampleHost;

public class EleDraftBillHandleEditTest {
    /**
     * Kept as a fragment ending in a comma so it can open each script.
     */
    private static final String PLUGIN = "\"plugin\": \"kd.tmc.cdm.formplugin.elcDraft.EleDraftBillHandleEdit\",";

    /**
     * Short form with no extra records and the company's checksignnotice switched on.
     */
    private static String draft(String extra, String events) {
        return draft(extra, "", true, events);
    }

    /** A sign-in draft 500 of company 10, with more records and the company's checksignnotice. */
    private static String draft(String extra, String records, boolean checkSignNotice, String events) {
        // extra is spliced after sourceid inside record 500, so it must begin with a comma;
        // records is spliced before bd_currency, so it must end with one.
        return "{" + PLUGIN + """
                "user": "zhangsan",
                "records": {%s
                  "bd_currency": [{"id": 1, "name": "人民币", "sign": "¥"}],
                  "cdm_electronic_sign_deal": [{"id": 500, "amount": 1234.50, "currencytext": "",
                    "company": {"$ref": "bos_org", "id": 10}, "sourceid": 0 %s}]
                },
                "appParameters": [{"org": 10, "checksignnotice": %s}],
                "form": {"entity": "cdm_electronic_sign_deal", "pk": 500},
                "events": [%s]}""".formatted(records, extra, checkSignNotice, events);
    }

    /**
     * Builds an afterDoOperation event for an operation key with no success field; the failure
     * case adds success false itself.
     */
    private static String after(String key) {
        return "{\"event\": \"afterDoOperation\", \"key\": \"" + key + "\"}";
    }

    @Test
    public void bindDataShowsAmountDigitsSignAndStatus() throws Exception {
        ExampleHost host = run(draft(", \"currency\": {\"$ref\": \"bd_currency\", \"id\": 1}, \"notestatus\": \"NS02\", \"cirstatus\": \"CR01\"",
                "{\"event\": \"bindData\"}"));
        assertEquals("壹仟贰佰叁拾肆元伍角整", label(host, "labelamount"));
        String digits = "";
        for (String key : new String[]{"thousandLabel", "hundredLabel", "tenLabel", "unitLabel", "tenCentLabel", "centLabel"}) {
            digits += label(host, key);
        }
        // For 1234.50 the digit slots from thousand down to cent read 1, 2, 3, 4, 5, 0.
        assertEquals("123450", digits);
        // The slot just above the highest digit holds the currency sign.
        assertEquals("¥", label(host, "tenThousandLabel"));
        assertEquals("已承兑-可流通", label(host, "notecirstatuslabel"));
        assertEquals("人民币", host.model.getChanges().get("currencytext"));
        // One billion puts 1 in tenBillionLabel and 0 in centLabel.
        ExampleHost billion = run(draft(", \"currency\": {\"$ref\": \"bd_currency\", \"id\": 1}", "{\"event\": \"bindData\"}")
                .replace("1234.50", "1000000000.00"));
        assertEquals("1", label(billion, "tenBillionLabel"));
        assertEquals("0", label(billion, "centLabel"));
    }

    @Test
    public void bindDataWithoutCurrencySetsOnlyTheCapitalLabel() throws Exception {
        ExampleHost host = run(draft("", "{\"event\": \"bindData\"}"));
        assertEquals("壹仟贰佰叁拾肆元伍角整", label(host, "labelamount"));
        assertNull(label(host, "centLabel"));
        // Without a currency only labelamount is created, so no digit label exists.
        assertEquals(1, host.view.controls.size());
    }

    @Test
    public void viewContractOpensTheDraftsContract() throws Exception {
        ExampleHost host = run(draft("", "{\"event\": \"beforeDoOperation\", \"key\": \"viewcontract\"}"));
        // Same form id, modal style and id parameter that ViewElectContractService builds; the log
        // shows that viewcontract is not cancelled.
        assertEquals("[form cdm_electcontract Modal params {id=500}]", host.view.shownForms.toString());
        assertEquals("[viewcontract goes on]", host.log.toString());
    }

    @Test
    public void finishedOperationsChainPayOrReceive() throws Exception {
        // remitregister chains a pay operation and noteendorse a receive operation, each with the
        // record's key and the original key as opType; viewcontract chains nothing.
        ExampleHost host = run(draft("", after("remitregister") + "," + after("noteendorse") + "," + after("viewcontract")));
        assertEquals(Arrays.asList("payop [500] {ishasright=true, opType=remitregister}",
                "receiveop [500] {ishasright=true, opType=noteendorse}"), host.view.operations);
    }

    @Test
    public void rejectOpensTheDialogUnderTheSignNoticeRule() throws Exception {
        String reject = ", \"signopinion\": \"reject\"";
        String sign = ", \"signopinion\": \"sign\"";
        // With a reject opinion, offlinereject opens the reject dialog, whose close comes back
        // through the offlinereject callback.
        assertEquals("[form cdm_electronic_reject app cdm Modal callback offlinereject]",
                run(draft(reject, "", true, after("offlinereject"))).view.shownForms.toString());
        // With a sign opinion and checksignnotice on, notesigninreject is refused with an error
        // and no dialog opens.
        ExampleHost refused = run(draft(sign, "", true, after("notesigninreject")));
        assertEquals("[error: 系统参数控制签收通知单拒收时才能拒收票据]", refused.view.notifications.toString());
        assertTrue(refused.view.shownForms.isEmpty());
        // With checksignnotice off, the same reject opens the dialog.
        assertEquals(1, run(draft(sign, "", false, after("notesigninreject"))).view.shownForms.size());
        String failed = "{\"event\": \"afterDoOperation\", \"key\": \"notesigninreject\", \"success\": false}";
        // A failed operation opens nothing even when the rule allows the reject.
        assertTrue(run(draft(reject, "", false, failed)).view.shownForms.isEmpty());
    }

    @Test
    public void onlineRejectWritesTheOpinionAndReceivesWhenAllowed() throws Exception {
        String closed = "{\"event\": \"closedCallBack\", \"actionId\": \"notesigninreject\", \"returnData\": {\"rejectOpinion\": \"有误\"}}";
        ExampleHost host = run(draft(", \"signopinion\": \"reject\"", "", true, closed));
        // The returned opinion lands in remark, then the receive operation runs and a success
        // notice follows.
        assertEquals("有误", host.model.getChanges().get("remark"));
        assertEquals("[receiveop [500] {ishasright=true, opType=notesigninreject}]", host.view.operations.toString());
        assertEquals("[success: 操作成功]", host.view.notifications.toString());
        // The same rule guards the callback: a sign opinion with checksignnotice on gives an error
        // and runs nothing, while with it off one operation runs.
        ExampleHost refused = run(draft(", \"signopinion\": \"sign\"", "", true, closed));
        assertEquals("[error: 系统参数控制签收通知单拒绝签收时才能拒收票据]", refused.view.notifications.toString());
        assertTrue(refused.view.operations.isEmpty());
        assertEquals(1, run(draft(", \"signopinion\": \"sign\"", "", false, closed)).view.operations.size());
    }

    @Test
    public void offlineRejectSavesTheDraftAndFailsItsBills() throws Exception {
        // Receivable bill 40 is the draft's source; trade bill 41 references it and trade bill 42
        // has no entries.
        String records = """
                "cdm_receivablebill": [{"id": 40, "draftbilltranstatus": "success"}],
                "cdm_drafttradebill": [{"id": 41, "entrys": [{"draftbill": {"$ref": "cdm_receivablebill", "id": 40}}]},
                  {"id": 42, "entrys": []}],""";
        ExampleHost host = run(draft(", \"sourceid\": 40", records, true,
                "{\"event\": \"closedCallBack\", \"actionId\": \"offlinereject\", \"returnData\": {\"rejectOpinion\": \"有误\"}}"));
        // Offline reject saves record 500 with bank_fail, the notesigninreject trade type, and a
        // message made of the user name followed by 离线拒收.
        assertEquals("bank_fail", stored("cdm_electronic_sign_deal", 500L, "ebstatus"));
        assertEquals("notesigninreject", stored("cdm_electronic_sign_deal", 500L, "tradetype"));
        assertEquals("zhangsan 离线拒收", stored("cdm_electronic_sign_deal", 500L, "bankmsg"));
        // The source receivable bill and only the trade bill that references it turn failing, the
        // same copy ElcDraftBillWriteBackDraftBill makes.
        assertEquals("failing", stored("cdm_receivablebill", 40L, "draftbilltranstatus"));
        assertEquals("failing", stored("cdm_drafttradebill", 41L, "draftbilltranstatus"));
        assertNull(stored("cdm_drafttradebill", 42L, "draftbilltranstatus"));
        // Closing without returnData changes nothing in the model but still refreshes the view
        // once.
        ExampleHost cancelled = run(draft("", "{\"event\": \"closedCallBack\", \"actionId\": \"offlinereject\"}"));
        assertEquals(Collections.emptyMap(), cancelled.model.getChanges());
        assertEquals(1, cancelled.view.updates);
    }

    @Test
    public void modifyEbStatusConfirmsAPendingChangeBillElseOpensANewOne() throws Exception {
        String pending = "\"cdm_ebstatuschange\": [{\"id\": 700, \"sourceid\": 500, \"billstatus\": \"A\"}],";
        ExampleHost host = run(draft("", pending, true, after("modifyebstatus") + ","
                + "{\"event\": \"confirmCallBack\", \"callBackId\": \"existChangeBillConfirm\", \"result\": \"Yes\"}"));
        // A pending change bill, status A, asks for confirmation; answering Yes opens bill 700 by
        // its key in a new tab and leaves successIds unset.
        assertEquals("[existChangeBillConfirm: 该票据的操作状态正在变更，请完成变更后再操作]", host.view.confirms.toString());
        assertEquals("[form cdm_ebstatuschange MainNewTabPage pk 700]", host.view.shownForms.toString());
        assertNull(host.view.getPageCache().get("successIds"));
        // Once the change bill is audited, status C, no confirm appears and a new change bill
        // opens with sourceid and sourcetype, the params the status-change test gives
        // EleEbStatusChangeEdit.
        ExampleHost fresh = run(draft("", pending.replace("\"A\"", "\"C\""), true, after("modifyebstatus")));
        assertTrue(fresh.view.confirms.isEmpty());
        assertEquals("[form cdm_ebstatuschange MainNewTabPage params {sourceid=500, sourcetype=cdm_electronic_sign_deal}]",
                fresh.view.shownForms.toString());
    }

    @Test
    public void viewModifyRecordListsTheChangeBillsOrTips() throws Exception {
        String change = "\"cdm_ebstatuschange\": [{\"id\": 700, \"sourceid\": 500, \"billstatus\": \"C\"}],";
        // With a change bill present, a list of change bills opens filtered on sourceid 500.
        assertEquals("[form bos_list MainNewTabPage list cdm_ebstatuschange filters [{\"p\":\"sourceid\",\"c\":\"=\",\"v\":500,\"and\":[]}]]",
                run(draft("", change, true, after("viewmodifyrecord"))).view.shownForms.toString());
        // With none, only a tip is shown.
        assertEquals("[tip: 没有修改记录]", run(draft("", after("viewmodifyrecord"))).view.notifications.toString());
    }

    @Test
    public void backInfoOpensTheBackInfoForm() throws Exception {
        // Back info opens modally with the draft's key as eleBillId.
        assertEquals("[form cdm_electronic_backinfo Modal params {eleBillId=500}]",
                run(draft("", after("backinfo"))).view.shownForms.toString());
    }
}
