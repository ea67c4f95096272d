/*
 * Checks two received-draft list plugins, the ledger and the sign-in list, against one scenario
 * built by list. Each scenario holds four draft rows in the entity the list shows, plus receivable
 * bill 40 and trade bill 41, which holds bill 40 in an entry. Events are played in order, and the
 * assertions read the host's log, shown forms, notifications, confirms, page cache and selection.
 */
package kd.tmc.cdm.formplugin.elcDraft;

import static kd.tmc.cdm.formplugin.HostRun.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.host.ExampleHost;

/** The received-draft ledger (EleDraftRecList) and the sign-in list (EleDraftRecWaitList). */
public class EleDraftRecListsTest {
    /**
     * Plugin class names without their package; list adds the package.
     */
    private static final String LEDGER = "EleDraftRecList";
    private static final String SIGN_IN = "EleDraftRecWaitList";

    /**
     * One entity name is used both for the rows and for the list. Row 1 (init) points to
     * receivable 40, row 2 (acceptance) has sourceid 0, row 3 is a paybill, and row 4
     * (invoicesigned) points to 77, which the store does not hold. records is pasted first, so it
     * must be empty or end with a comma.
     */
    private static String list(String plugin, String entity, String records, String list, String events) {
        return """
                {"plugin": "kd.tmc.cdm.formplugin.elcDraft.%s",
                 "records": {%s
                   "cdm_receivablebill": [{"id": 40}],
                   "cdm_drafttradebill": [{"id": 41, "entrys": [{"draftbill": {"$ref": "cdm_receivablebill", "id": 40}}]}],
                   "%s": [{"id": 1, "rptype": "receivebill", "ticketstatus": "init", "sourceid": 40},
                     {"id": 2, "rptype": "receivebill", "ticketstatus": "acceptance", "sourceid": 0},
                     {"id": 3, "rptype": "paybill", "ticketstatus": "invoicesigned"},
                     {"id": 4, "rptype": "receivebill", "ticketstatus": "invoicesigned", "sourceid": 77}]},
                 "list": {"entity": "%s", %s},
                 "events": [%s]}""".formatted(plugin, records, entity, entity, list, events);
    }

    /**
     * Builds a completed-operation event whose successIds holds only the given id.
     */
    private static String after(String key, Object id) {
        return "{\"event\": \"afterDoOperation\", \"key\": \"" + key + "\", \"successIds\": [" + id + "]}";
    }

    /**
     * Row 3, a paybill, appears in neither list. The ledger keeps rows 1 (init) and 4
     * (invoicesigned), and the sign-in list keeps rows 2 (acceptance) and 4.
     */
    @Test
    public void setFilterKeepsReceivedDraftsOfEachListsStatuses() throws Exception {
        String setFilter = "{\"event\": \"setFilter\"}";
        assertEquals("[list rows: [1, 4]]", run(list(LEDGER, "cdm_electronic_rec_deal", "", "\"selected\": []", setFilter)).log.toString());
        assertEquals("[list rows: [2, 4]]", run(list(SIGN_IN, "cdm_electronic_sign_deal", "", "\"selected\": []", setFilter)).log.toString());
    }

    @Test
    public void filterContainerInitFillsStatusesAndTheCompaniesAccounts() throws Exception {
        // Company 10 has three settings: two on account 301 and one on account 303, which has no
        // name. Company 11 has one setting, on account 302.
        String records = """
                "bd_accountbanks": [{"id": 301, "name": "基本户"}, {"id": 302, "name": "一般户"}, {"id": 303}],
                "cdm_electicdirconset": [{"id": 1, "company": {"$ref": "bos_org", "id": 10}, "defaultaccount": {"$ref": "bd_accountbanks", "id": 301}},
                  {"id": 2, "company": {"$ref": "bos_org", "id": 10}, "defaultaccount": {"$ref": "bd_accountbanks", "id": 301}},
                  {"id": 3, "company": {"$ref": "bos_org", "id": 10}, "defaultaccount": {"$ref": "bd_accountbanks", "id": 303}},
                  {"id": 4, "company": {"$ref": "bos_org", "id": 11}, "defaultaccount": {"$ref": "bd_accountbanks", "id": 302}}],""";
        String columns = "\"filterColumns\": [{\"fieldName\": \"company.id\", \"defaultValues\": [%s]}, {\"fieldName\": \"ticketstatus\"},"
                + " {\"fieldName\": \"draftaccount.id\"}]";
        String init = "{\"event\": \"filterContainerInit\"}";
        // With company 10 as the control filter, the account column offers 301 only once and
        // leaves out the unnamed 303. Log entry 2 belongs to the account column, the third filter
        // column.
        ExampleHost host = run(list(SIGN_IN, "cdm_electronic_sign_deal", records,
                "\"controlFilters\": {\"company.id\": [\"10\"]}, " + columns.formatted("11"), init));
        assertEquals("filter column draftaccount.id: [301=基本户]", host.log.get(2));
        assertTrue(host.log.get(1), host.log.get(1).startsWith("filter column ticketstatus: [invoice=提示收票待签收, invoicesigned="));
        // With no control filter, the company column's default value 11 selects account 302. An
        // empty default lists the accounts of all settings, again without 303.
        assertEquals("filter column draftaccount.id: [302=一般户]", run(list(SIGN_IN, "cdm_electronic_sign_deal", records,
                columns.formatted("11"), init)).log.get(2));
        assertEquals("filter column draftaccount.id: [301=基本户, 302=一般户]", run(list(SIGN_IN, "cdm_electronic_sign_deal", records,
                columns.formatted(""), init)).log.get(2));
        // The ledger's status column starts with invoicesigned. Its 16 equals signs, giving 17
        // split parts, mean it offers 16 statuses.
        String ledger = run(list(LEDGER, "cdm_electronic_rec_deal", "", "\"filterColumns\": [{\"fieldName\": \"ticketstatus\"}]", init)).log.get(0);
        assertTrue(ledger, ledger.startsWith("filter column ticketstatus: [invoicesigned=") && ledger.split("=").length == 17);
    }

    /**
     * Both lists handle modifyebstatus and viewmodifyrecord the same way, so the test runs once
     * per entity. Row 1 has change bill 700 in status B, so a confirm is shown; answering Yes
     * opens bill 700 in a new tab and clears both the cached successIds and the selection.
     */
    @Test
    public void modifyEbStatusAndRecordsOnBothLists() throws Exception {
        String pending = "\"cdm_ebstatuschange\": [{\"id\": 700, \"sourceid\": 1, \"billstatus\": \"B\"}, {\"id\": 701, \"sourceid\": 2, \"billstatus\": \"C\"}],";
        String[][] lists = {{LEDGER, "cdm_electronic_rec_deal"}, {SIGN_IN, "cdm_electronic_sign_deal"}};
        for (String[] l : lists) {
            ExampleHost host = run(list(l[0], l[1], pending, "\"selected\": [1]", after("modifyebstatus", 1)
                    + ", {\"event\": \"confirmCallBack\", \"callBackId\": \"existChangeBillConfirm\", \"result\": \"Yes\"}"));
            assertEquals("[existChangeBillConfirm: 该票据的操作状态正在变更，请完成变更后再操作]", host.view.confirms.toString());
            assertEquals("[form cdm_ebstatuschange MainNewTabPage pk 700]", host.view.shownForms.toString());
            assertNull(host.view.getPageCache().get("successIds"));
            assertTrue(host.view.getSelectedRows().isEmpty());
            // Row 2's change bill 701 is in status C, so a new change bill opens with the row's id
            // and entity as its source. viewmodifyrecord on row 2 opens the change-bill list
            // filtered to sourceid 2. On row 4, which has no change bill, it shows a tip. The list
            // refreshes once for each of the three events.
            ExampleHost fresh = run(list(l[0], l[1], pending, "\"selected\": [2]", after("modifyebstatus", 2) + "," + after("viewmodifyrecord", 2)
                    + "," + after("viewmodifyrecord", 4)));
            assertEquals("[form cdm_ebstatuschange MainNewTabPage params {sourceid=2, sourcetype=" + l[1] + "}, "
                    + "form bos_list MainNewTabPage list cdm_ebstatuschange filters [{\"p\":\"sourceid\",\"c\":\"=\",\"v\":2,\"and\":[]}]]",
                    fresh.view.shownForms.toString());
            assertEquals("[tip: 没有修改记录]", fresh.view.notifications.toString());
            assertEquals(3, fresh.view.refreshes);
        }
    }

    /**
     * The ledger opens trade bill 41 for row 1, since 41 holds receivable 40 in its entry, and the
     * receivable list filtered to 77 for row 4. Row 2, with sourceid 0, opens nothing, so only two
     * forms are shown. The sign-in list opens receivable 40 itself in view status for row 1 and
     * shows a tip for row 2.
     */
    @Test
    public void trackDownShowsTheDraftsSourceBills() throws Exception {
        // The end of an in filter on id; %s takes the expected id.
        String filter = "\"c\":\"in\",\"v\":[%s],\"and\":[]}]";
        ExampleHost ledger = run(list(LEDGER, "cdm_electronic_rec_deal", "", "\"selected\": []",
                after("recdealtrackdown", 1) + "," + after("recdealtrackdown", 4) + "," + after("recdealtrackdown", 2)));
        assertEquals(2, ledger.view.shownForms.size());
        assertTrue(ledger.view.shownForms.get(0).toString().contains("list cdm_drafttradebill filters [{\"p\":\"id\"," + filter.formatted(41)));
        assertTrue(ledger.view.shownForms.get(1).toString().contains("list cdm_receivablebill filters [{\"p\":\"id\"," + filter.formatted(77)));
        ExampleHost signIn = run(list(SIGN_IN, "cdm_electronic_sign_deal", "", "\"selected\": []",
                after("signdealtrackdown", 1) + "," + after("signdealtrackdown", 2)));
        assertEquals("[form cdm_receivablebill app cdm MainNewTabPage pk 40 VIEW]", signIn.view.shownForms.toString());
        assertEquals("[tip: 没有联查数据。]", signIn.view.notifications.toString());
    }
}
