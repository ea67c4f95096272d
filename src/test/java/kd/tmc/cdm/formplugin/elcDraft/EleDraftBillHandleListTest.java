/*
 * Drives the electronic-draft handling list plugin through scripted host runs and checks what it
 * stores, logs, notifies and opens. Each test builds its scenario with list, which fixes one
 * company with one direct-connect account and a bank that answers with two waiting drafts and one
 * held draft, then adds the test's own records, list state and events. run plays the events in
 * order, and the assertions then read the host's log and view and the in-memory store. A run sees
 * only its own records, as queryWaitingSignMapsTheStatusFilterByTheBanksInterface shows by finding
 * a single draft after each of three runs.
 */
package kd.tmc.cdm.formplugin.elcDraft;

import static kd.tmc.cdm.formplugin.HostRun.run;
import static kd.tmc.cdm.formplugin.HostRun.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import kd.bos.host.ExampleHost;
import kd.bos.host.MemoryStore;
import kd.bos.orm.query.QFilter;

public class EleDraftBillHandleListTest {

    /** Company 10 with direct-connect account 301, whose bank takes the new interface when isNew is "1". */
    private static String list(String isNew, String records, String list, String events) {
        // The records argument is pasted ahead of the fixed records, so it must be empty or end
        // with a comma; list and events are pasted inside the list object and the events array.
        // isNew lands in the bank category's isnewecds flag, and DIRCON becomes the only
        // direct-connect setting. The bank answers only for account 301: reply holds A1 (issued
        // 2026-12-05) and A2 (2026-12-20), and hold holds H1. The checksignnotice parameter is on
        // for company 10.
        return """
                {"plugin": "kd.tmc.cdm.formplugin.elcDraft.EleDraftBillHandleList", "user": "zhangsan",
                 "records": {%s
                   "bd_bankcgsetting": [{"id": 2, "isnewecds": "%s"}],
                   "bd_finorginfo": [{"id": 3, "bank_cate": {"$ref": "bd_bankcgsetting", "id": 2}}],
                   "bd_accountbanks": [{"id": 301, "bank": {"$ref": "bd_finorginfo", "id": 3}}],
                   "cdm_electicdirconset": [%s]},
                 "appParameters": [{"org": 10, "checksignnotice": true}],
                 "bank": {"accounts": {"301": {
                   "reply": [{"draftNo": "A1", "draftType": "AC01", "status": "100001", "amount": 100, "issueDate": "2026-12-05"},
                             {"draftNo": "A2", "draftType": "AC02", "status": "100004", "amount": 200, "issueDate": "2026-12-20"}],
                   "hold": [{"draftNo": "H1", "draftType": "AC01", "status": "100006", "amount": 300, "issueDate": "2026-11-01"}]}}},
                 "list": {"entity": "cdm_electronic_sign_deal", %s},
                 "events": [%s]}""".formatted(records, isNew, DIRCON, list, events);
    }

    /**
     * Links company 10 to default account 301. querySignedSavesHeldDraftsAndReportsARefusedAccount
     * copies this literal by text replacement, so it must appear exactly once in the built
     * scenario.
     */
    private static final String DIRCON = "{\"id\": 1, \"company\": {\"$ref\": \"bos_org\", \"id\": 10}, \"defaultaccount\": {\"$ref\": \"bd_accountbanks\", \"id\": 301}}";

    /**
     * Returns the billno of each stored record of the entity, in the order the store's unfiltered
     * query yields them.
     */
    private static java.util.List<String> billnos(String entity) {
        return MemoryStore.query(entity, new QFilter[0]).stream().map(d -> d.getString("billno")).toList();
    }

    /**
     * Shared by the querywaitingsign tests: the filter event comes first, then the completed query
     * operation.
     */
    private static final String QUERY = "{\"event\": \"setFilter\"}, {\"event\": \"afterDoOperation\", \"key\": \"querywaitingsign\"}";

    /**
     * The bizdate range 2026-12-01 to 2026-12-10 holds A1's issue date but not A2's (2026-12-20),
     * so only A1 is saved. It must be stored with ticket status acceptance, and the run must show
     * one success notice and refresh the list once.
     */
    @Test
    public void queryWaitingSignSavesTheBanksDraftsInTheDateRange() throws Exception {
        ExampleHost host = run(list("0", "", "\"controlFilters\": {\"company.id\": [10], \"bizdate\": [\"2026-12-01\", \"2026-12-10\"]}", QUERY));
        // The query's summary line is the second log entry.
        String result = host.log.get(1);
        assertTrue(result, result.startsWith("querywaitingsign result: success=true bills=1 ids=["));
        assertEquals(Arrays.asList("A1"), billnos("cdm_electronic_sign_deal"));
        // Only one record is stored, so the first query row is A1.
        Object id = MemoryStore.query("cdm_electronic_sign_deal", new QFilter[0]).get(0).getPkValue();
        assertEquals("acceptance", stored("cdm_electronic_sign_deal", id, "ticketstatus"));
        assertEquals("[success: 查询成功]", host.view.notifications.toString());
        assertEquals(1, host.view.refreshes);
    }

    /**
     * The same notestatus and ticketstatus filter picks A2 when the bank uses the new interface
     * (isNew "1") and A1 when it does not, so the plugin reads the filter differently for each
     * interface. A drafttype filter of AC02 picks A2.
     */
    @Test
    public void queryWaitingSignMapsTheStatusFilterByTheBanksInterface() throws Exception {
        String newStatus = "\"controlFilters\": {\"company.id\": [10], \"notestatus\": [\"NS03\"], \"ticketstatus\": [\"acceptance\"]}";
        run(list("1", "", newStatus, QUERY));
        assertEquals(Arrays.asList("A2"), billnos("cdm_electronic_sign_deal"));
        run(list("0", "", newStatus, QUERY));
        assertEquals(Arrays.asList("A1"), billnos("cdm_electronic_sign_deal"));
        run(list("0", "", "\"controlFilters\": {\"company.id\": [10], \"drafttype\": [\"AC02\"]}", QUERY));
        assertEquals(Arrays.asList("A2"), billnos("cdm_electronic_sign_deal"));
    }

    /**
     * The query needs exactly one company in the filter. Giving none or two each shows a tip.
     * Company 11, passed as a string and with no direct-connect setting, shows an error.
     */
    @Test
    public void queryNeedsOneCompanyWithADirectConnectAccount() throws Exception {
        assertEquals("[tip: 请选择一个资金组织获取待签收数据]", run(list("0", "", "\"controlFilters\": {}", QUERY)).view.notifications.toString());
        assertEquals("[tip: 仅支持单个资金组织获取待签收数据]",
                run(list("0", "", "\"controlFilters\": {\"company.id\": [10, 11]}", QUERY)).view.notifications.toString());
        assertEquals("[error: 银企直连账号未维护]",
                run(list("0", "", "\"controlFilters\": {\"company.id\": [\"11\"]}", QUERY)).view.notifications.toString());
    }

    @Test
    public void querySignedSavesHeldDraftsAndReportsARefusedAccount() throws Exception {
        // Adds a second setting, id 5, for account 302, which the bank scenario does not know.
        // Replacing DIRCON across the whole scenario works only because DIRCON occurs there once.
        String second = DIRCON + ", " + DIRCON.replace("\"id\": 1,", "\"id\": 5,").replace("301", "302");
        ExampleHost host = run(list("0", "", "\"controlFilters\": {\"company.id\": [10]}",
                "{\"event\": \"afterDoOperation\", \"key\": \"querysigned\"}").replace(DIRCON, second));
        assertEquals(Arrays.asList("H1"), billnos("cdm_electronic_rec_deal"));
        // The log line must carry bills=2 together with the bank's refusal for account 302. Only
        // H1, held by account 301, is stored in the received-deal entity, and the refusal shows no
        // notification.
        assertTrue(host.log.get(0), host.log.get(0).contains("bills=2") && host.log.get(0).contains("账户302未开通电票服务"));
        assertTrue(host.view.notifications.isEmpty());
    }

    /**
     * Deal 1 (bank failure, not sent back, pledgenote) lets pledgenote go on by itself. Adding
     * deal 2 (other trade type), deal 3 (backflag set) or deal 4 (bank success) cancels the
     * operation with a single tip. Deal 4 still goes on under backinfo, so that operation skips
     * the check.
     */
    @Test
    public void retriesGoOnOnlyForBankFailuresOfTheSameOperation() throws Exception {
        String deals = """
                "cdm_electronic_rec_deal": [{"id": 1, "ebstatus": "bank_fail", "tradetype": "pledgenote", "backflag": false},
                  {"id": 2, "ebstatus": "bank_fail", "tradetype": "noteendorse", "backflag": false},
                  {"id": 3, "ebstatus": "bank_fail", "tradetype": "pledgenote", "backflag": true},
                  {"id": 4, "ebstatus": "bank_success", "tradetype": "pledgenote", "backflag": false}],""";
        String pledge = "{\"event\": \"beforeDoOperation\", \"key\": \"pledgenote\"}";
        assertEquals("[pledgenote goes on]", run(list("0", deals, "\"selected\": [1]", pledge)).log.toString());
        for (int id = 2; id <= 4; id++) {
            ExampleHost host = run(list("0", deals, "\"selected\": [1, " + id + "]", pledge));
            assertEquals("[pledgenote cancelled]", host.log.toString());
            assertEquals("[tip: 只有交易失败并未打回且操作类型与现在操作一致的才允许进行操作]", host.view.notifications.toString());
        }
        assertEquals("[backinfo goes on]", run(list("0", deals, "\"selected\": [4]",
                "{\"event\": \"beforeDoOperation\", \"key\": \"backinfo\"}")).log.toString());
    }

    /**
     * After notediscount, the selected row 7 is passed to receiveop. After remitconfirm, payop
     * gets an empty list because the selection is already empty by then. Both operations carry
     * ishasright and their own opType. The run shows one success notice and refreshes the list
     * once for each operation.
     */
    @Test
    public void finishedOperationsChainAndTheListRefreshes() throws Exception {
        ExampleHost host = run(list("0", "", "\"selected\": [7]", """
                {"event": "afterDoOperation", "key": "notediscount"}, {"event": "afterDoOperation", "key": "remitconfirm"}"""));
        assertEquals("[receiveop [7] {ishasright=true, opType=notediscount}, payop [] {ishasright=true, opType=remitconfirm}]",
                host.view.operations.toString());
        assertEquals("[success: 操作成功！]", host.view.notifications.toString());
        assertTrue(host.view.getSelectedRows().isEmpty());
        assertEquals(2, host.view.refreshes);
    }

    /**
     * formatted fills in deal 1's sign opinion for each test. Deal 1's sourceid 40 is the
     * receivable bill in the entry of trade bill 41, whose transaction status starts as success.
     * Deal 2 always has the opinion sign and sourceid 0, so it reaches no source bill.
     */
    private static final String SIGN_DEALS = """
            "cdm_receivablebill": [{"id": 40, "draftbilltranstatus": "success"}],
            "cdm_drafttradebill": [{"id": 41, "entrys": [{"draftbill": {"$ref": "cdm_receivablebill", "id": 40}}]}],
            "cdm_electronic_sign_deal": [{"id": 1, "company": {"$ref": "bos_org", "id": 10}, "signopinion": "%s", "sourceid": 40},
              {"id": 2, "company": {"$ref": "bos_org", "id": 10}, "signopinion": "sign", "sourceid": 0}],""";

    /**
     * With deal 1 marked reject, notesigninreject opens the modal reject form with both selected
     * ids and the callback key, and does not refresh the list. With deal 1 marked sign, the
     * sign-notice parameter stops the operation with an error and opens no form.
     */
    @Test
    public void rejectOpensTheDialogUnderTheSignNoticeRule() throws Exception {
        String reject = "{\"event\": \"afterDoOperation\", \"key\": \"notesigninreject\"}";
        ExampleHost host = run(list("0", SIGN_DEALS.formatted("reject"), "\"selected\": [1, 2]", reject));
        assertEquals("[form cdm_electronic_reject app cdm Modal params {selectData=[1,2]} callback notesigninreject]",
                host.view.shownForms.toString());
        assertEquals(0, host.view.refreshes);
        ExampleHost refused = run(list("0", SIGN_DEALS.formatted("sign"), "\"selected\": [1, 2]", reject));
        assertEquals("[error: 系统参数控制签收通知单拒收时才能拒收票据]", refused.view.notifications.toString());
        assertTrue(refused.view.shownForms.isEmpty());
    }

    /**
     * The notesigninreject callback takes ids [1,2] and the reject opinion from returnData, stores
     * the opinion as remark on the deals and refreshes the list once. With deal 1 marked sign, the
     * callback shows an error instead.
     */
    @Test
    public void rejectCallbacksReceiveOnlineOrFailTheDraftsOffline() throws Exception {
        String online = "{\"event\": \"closedCallBack\", \"actionId\": \"notesigninreject\", \"returnData\": {\"selectData\": \"[1,2]\", \"rejectOpinion\": \"有误\"}}";
        ExampleHost host = run(list("0", SIGN_DEALS.formatted("reject"), "\"selected\": []", online));
        assertEquals("有误", stored("cdm_electronic_sign_deal", 2L, "remark"));
        assertEquals("[success: 操作成功]", host.view.notifications.toString());
        assertEquals(1, host.view.refreshes);
        ExampleHost refused = run(list("0", SIGN_DEALS.formatted("sign"), "\"selected\": []", online));
        assertEquals("[error: 系统参数控制签收通知单拒绝签收时才能拒收票据]", refused.view.notifications.toString());
        assertEquals("有误", stored("cdm_electronic_sign_deal", 1L, "remark"));

        // The offlinereject callback marks both deals bank_fail, stores the current user's name
        // plus a fixed text as their bank message, and sets trade bill 41, reached through deal
        // 1's sourceid 40, to failing.
        run(list("0", SIGN_DEALS.formatted("reject"), "\"selected\": []", online.replace("notesigninreject", "offlinereject")));
        for (long id = 1; id <= 2; id++) {
            assertEquals("bank_fail", stored("cdm_electronic_sign_deal", id, "ebstatus"));
            assertEquals("zhangsan 离线拒收", stored("cdm_electronic_sign_deal", id, "bankmsg"));
        }
        assertEquals("failing", stored("cdm_drafttradebill", 41L, "draftbilltranstatus"));
    }

    /**
     * Deal 2's sourceid becomes "x", which cannot be read as a number, so the offline reject
     * throws. The asserts in catch require that deal 1's ebstatus and receivable 40's status keep
     * their starting values, so nothing from the failed run may stay stored.
     */
    @Test
    public void offlineRejectRollsAllBackOnAnError() throws Exception {
        String broken = SIGN_DEALS.formatted("reject").replace("\"sourceid\": 0", "\"sourceid\": \"x\"");
        try {
            run(list("0", broken, "\"selected\": []", "{\"event\": \"closedCallBack\", \"actionId\": \"offlinereject\","
                    + " \"returnData\": {\"selectData\": \"[1,2]\", \"rejectOpinion\": \"有误\"}}"));
        } catch (RuntimeException expected) {
            assertNull(stored("cdm_electronic_sign_deal", 1L, "ebstatus"));
            assertEquals("success", stored("cdm_receivablebill", 40L, "draftbilltranstatus"));
            return;
        }
        // Reached only when run returns without throwing.
        throw new AssertionError("no error");
    }

    /**
     * backinfo opens the modal back-info form for a single selected draft and passes its id as
     * eleBillId. With two drafts selected, it shows a tip and opens no form.
     */
    @Test
    public void backInfoOpensForOneDraftOnly() throws Exception {
        String backinfo = "{\"event\": \"afterDoOperation\", \"key\": \"backinfo\"}";
        assertEquals("[form cdm_electronic_backinfo Modal params {eleBillId=9}]",
                run(list("0", "", "\"selected\": [9]", backinfo)).view.shownForms.toString());
        ExampleHost two = run(list("0", "", "\"selected\": [8, 9]", backinfo));
        assertEquals("[tip: 请选择一条记录进行背面信息查询操作]", two.view.notifications.toString());
        assertTrue(two.view.shownForms.isEmpty());
    }
}
