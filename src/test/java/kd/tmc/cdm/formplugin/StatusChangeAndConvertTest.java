/*
 * Drives two form plugins through JSON scripts in the example host and checks model values, combo
 * items, enabled flags and logged target fields. The first test covers a status-change bill that
 * fills itself from a source deal record and enables or disables the finish date by bank status.
 * The second test covers payable bill conversion and runs it twice, with a different bill type for
 * the second target set through the template's %s slot.
 */
package kd.tmc.cdm.formplugin;

import static kd.tmc.cdm.formplugin.HostRun.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.form.field.ComboEdit;
import kd.bos.host.ExampleHost;

/** EleEbStatusChangeEdit and PayableBillConvertPlugin. */
public class StatusChangeAndConvertTest {

    @Test
    public void statusChangeBillIsFilledFromItsDraftAndGatesTheFinishDate() throws Exception {
        // Custom params sourceid and sourcetype point the change bill at deal record 5; bindData
        // should copy its number into the header and its status fields into row 0.
        ExampleHost host = run("""
                {"plugin": "kd.tmc.cdm.formplugin.elcDraft.EleEbStatusChangeEdit",
                 "records": {"cdm_electronic_rec_deal": [{"id": 5, "billno": "N5", "company": {"$ref": "bos_org", "id": 10},
                   "bankmsg": "超时", "tradetype": "noteendorse", "ebstatus": "bank_fail", "ticketstatus": "recite",
                   "notestatus": "NS03", "cirstatus": "CR01"}]},
                 "form": {"entity": "cdm_ebstatuschange", "record": {"id": 900},
                   "customParams": {"sourceid": 5, "sourcetype": "cdm_electronic_rec_deal"}},
                 "events": [{"event": "bindData"},
                   {"event": "propertyChanged", "name": "afterebstatus", "row": 0, "value": "bank_success"}]}""");
        assertEquals("N5", host.model.getValue("draftbillno"));
        assertEquals("cdm_electronic_rec_deal", host.model.getValue("sourcetype"));
        assertEquals("[超时, noteendorse, bank_fail, recite, NS03, CR01]", java.util.stream.Stream.of("bankmsg", "tradetype",
                "ebstatus", "ticketstatus", "notestatus", "cirstatus").map(f -> host.model.getValue(f, 0)).toList().toString());
        // The combo choices follow the source trade type noteendorse, as
        // ElcTicketStatusToTradeTypeEnum maps it.
        assertEquals("[recite=背书待签收, recitesigned=背书已签收]",
                ((ComboEdit) host.view.controls.get("afterticketstatus")).getComboItems().toString());
        // Setting row 0 to bank_success enables that row's finish date.
        assertEquals(true, host.view.enabled.get("bizfinishdate[0]"));
        ExampleHost back = run("""
                {"plugin": "kd.tmc.cdm.formplugin.elcDraft.EleEbStatusChangeEdit",
                 "form": {"entity": "cdm_ebstatuschange", "record": {"id": 900, "entryentity": [{"tradetype": "notecancle"}, {}]}},
                 "events": [{"event": "bindData"}, {"event": "propertyChanged", "name": "afterebstatus", "row": 1, "value": "bank_success"},
                   {"event": "propertyChanged", "name": "afterebstatus", "row": 1, "value": "bank_fail"}]}""");
        // The last change on row 1 is bank_fail, so that row ends disabled even after the earlier
        // bank_success; the map must hold exactly these two entries.
        assertEquals("{bizfinishdate[0]=false, bizfinishdate[1]=false}", back.view.enabled.toString());
        ExampleHost blank = run("""
                {"plugin": "kd.tmc.cdm.formplugin.elcDraft.EleEbStatusChangeEdit",
                 "form": {"entity": "cdm_ebstatuschange", "record": {"id": 901, "entryentity": [{}]}}, "events": [{"event": "bindData"}]}""");
        // A row with no trade type gives an empty combo.
        assertTrue(((ComboEdit) blank.view.controls.get("afterticketstatus")).getComboItems().isEmpty());
    }

    /**
     * The %s takes the cdm_billtype id for the second target, 2 for check or 3 for business; the
     * text holds no other percent sign, so formatted leaves the JSON intact.
     */
    private static final String CONVERT = """
            {"plugin": "kd.tmc.cdm.formplugin.payablebill.PayableBillConvertPlugin",
             "records": {
               "bos_org": [{"id": 10, "name": "华东公司"}, {"id": 11, "name": "承兑公司"}],
               "bos_billtype": [{"id": 900001, "name": "银承"}, {"id": 900002, "name": "商承"}, {"id": 900003, "name": "支票"}],
               "bd_bebank": [{"id": 1, "name": "工行上海分行", "union_number": "102"}, {"id": 2, "name": "建行北京分行", "union_number": "105"}],
               "bd_finorginfo": [{"id": 3, "name": "工商银行", "bebank": {"$ref": "bd_bebank", "id": 1}}],
               "bd_accountbanks": [{"id": 301, "bankaccountnumber": "6222"}, {"id": 302, "bankaccountnumber": "6333"}],
               "cdm_billtype": [{"id": 1, "settlementtype": "bank"}, {"id": 2, "settlementtype": "check"}, {"id": 3, "settlementtype": "business"}],
               "cdm_payablebill": [
                 {"id": 60, "company": {"$ref": "bos_org", "id": 10}, "issplit": true, "supperbillamount": 1000,
                  "accepterfinorg": {"$ref": "bd_finorginfo", "id": 3}, "draweraccount": {"$ref": "bd_accountbanks", "id": 302},
                  "draweraccountname": "华东公司基本户", "drawerbankname": "建行北京分行"},
                 {"id": 61, "company": {"$ref": "bos_org", "id": 10}, "issplit": false, "acceptercompany": {"$ref": "bos_org", "id": 11},
                  "draweraccountname": "华东公司基本户", "drawerorg": {"$ref": "bd_finorginfo", "id": 3}}]},
             "events": [{"event": "afterFieldMapping", "targetEntity": "cdm_payablebill", "targets": [
               {"sourcebillid": 60, "drawerbankno": "102", "receiveraccount": "6222", "draftbilltype": {"$ref": "cdm_billtype", "id": 1}, "acceptername": ""},
               {"sourcebillid": 61, "drawerbankno": "999", "receiveraccount": "0", "draftbilltype": {"$ref": "cdm_billtype", "id": %s}}]}]}""";

    @Test
    public void payableBillConversionFillsTheTargetFromItsSource() throws Exception {
        // Log entry 0 is the first target, sourced from payable bill 60 with the bank type; the
        // data ties bank number 102 to bebank 1, account 6222 to account 301 and drawer account
        // 302 to number 6333.
        ExampleHost host = run(CONVERT.formatted(2));
        String bank = host.log.get(0);
        for (String field : new String[]{"company=bos_org#10", "issplit=true", "supperbillamount=1000", "drawerbank=bd_bebank#1",
                "bankaccount=bd_accountbanks#301", "billtype=bos_billtype#900001", "accepterbebank=bd_bebank#1", "acceptername=工商银行",
                "deliveraccounttext=6333", "deliveraccountbase=6333", "deliveropenbank=bd_bebank#2"}) {
            assertTrue(field + " in " + bank, bank.contains(field));
        }
        // Target 2 uses check type 2 and source 61, which has no drawer account, so the account
        // text is expected to be the account name and acceptername to come from the accepting
        // company.
        String check = host.log.get(1);
        for (String field : new String[]{"issplit=false", "billtype=bos_billtype#900003", "acceptername=承兑公司",
                "deliveraccounttext=华东公司基本户", "drawer=bd_bebank#1", "drawername=工行上海分行"}) {
            assertTrue(field + " in " + check, check.contains(field));
        }
        // A check target must not carry drawerbank, bankaccount or deliveropenbank at all.
        assertTrue(check, !check.contains("drawerbank=") && !check.contains("bankaccount=") && !check.contains("deliveropenbank="));
        // The rerun with business type 3 expects bill type 900002 and no account text.
        String business = run(CONVERT.formatted(3)).log.get(1);
        assertTrue(business, business.contains("billtype=bos_billtype#900002") && !business.contains("deliveraccounttext"));
    }
}
