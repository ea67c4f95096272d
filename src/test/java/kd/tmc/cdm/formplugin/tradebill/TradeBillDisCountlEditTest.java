/*
 * Checks the discount trial that the trade bill editor runs when bar_discountcalc is clicked. BILL
 * is a draft (status A) electronic discount bill on two held notes at a bank rate of 3.6%, with
 * 33% of the interest agreed to be paid by a company payer. One test reads the interest the trial
 * writes for each note and in total. The other breaks one rule at a time and expects the click to
 * be cancelled with a notice and nothing written.
 */
package kd.tmc.cdm.formplugin.tradebill;

import static kd.tmc.cdm.formplugin.HostRun.run;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

import kd.bos.host.ExampleHost;

public class TradeBillDisCountlEditTest {
    /** A saved electronic discount bill of notes D1 (100000, 90 days) and D2 (50000, 30 days), the bank at 3.6%. */
    private static final String BILL = """
            {"plugin": "kd.tmc.cdm.formplugin.tradebill.TradeBillDisCountlEdit",
             "records": {
               "bd_currency": [{"id": 1, "amtprecision": 0}],
               "cdm_billtype": [{"id": 1, "billmedium": "2"}],
               "bd_bankcgsetting": [{"id": 2, "type_code": "105"}],
               "bd_finorginfo": [{"id": 3, "bank_cate": {"$ref": "bd_bankcgsetting", "id": 2}}],
               "cdm_receivablebill": [{"id": 40, "draftbillno": "D1", "amount": 100000, "draftbillexpiredate": "2027-03-01"},
                 {"id": 41, "draftbillno": "D2", "amount": 50000, "draftbillexpiredate": "2026-12-31"}]},
             "bank": {"rate": 0.036, "accounts": {"301": {"hold": [
               {"draftNo": "D1", "draftType": "AC01", "status": "100006", "amount": 100000},
               {"draftNo": "D2", "draftType": "AC01", "status": "100006", "amount": 50000}]}}},
             "form": {"entity": "cdm_drafttradebill", "record": {"id": 90, "billstatus": "A", "tradetype": "discount",
               "drafttype": {"$ref": "cdm_billtype", "id": 1}, "recbody": {"$ref": "bd_finorginfo", "id": 3}, "amount": 150000,
               "currency": {"$ref": "bd_currency", "id": 1}, "discountdate": "2026-12-01", "iseditdiscountentry": true,
               "ispaybyagree": true, "agreerate": 33, "agreepayertype": "company", "payerofinterest": {"$ref": "bos_org", "id": 10},
               "payerofinterestname": "", "payinterbankaccount": "6222", "payinteropenbank": {"$ref": "bd_bebank", "id": 1},
               "entrys": [{"draftbill": {"$ref": "cdm_receivablebill", "id": 40}}, {"draftbill": {"$ref": "cdm_receivablebill", "id": 41}}],
               "discountentry": [{"dis_selectbillid": {"$ref": "cdm_receivablebill", "id": 40}},
                 {"dis_selectbillid": {"$ref": "cdm_receivablebill", "id": 41}}]}},
             "events": [{"event": "beforeItemClick", "key": "bar_discountcalc"}]}""";

    /**
     * The expected figures fit interest = amount × 0.036 × days ÷ 360. D1 runs 90 days, from
     * 2026-12-01 to 2027-03-01, for 900; 33% of that (297) goes to the agreed payer and 603 stays
     * own. D2 runs 30 days for 150; its 33% share (49.5) shows as 50 at the currency's zero
     * decimals, leaving 100 own. The totals are 347 paid and 703 own.
     */
    @Test
    public void trialSplitsEachNotesInterestByTheAgreedRate() throws Exception {
        ExampleHost host = run(BILL);
        assertEquals("[bar_discountcalc goes on]", host.log.toString());
        assertEquals("[success: 试算完成]", host.view.notifications.toString());
        assertEquals(0, new BigDecimal("297").compareTo((BigDecimal) host.model.getValue("dis_payinterest_bank", 0)));
        assertEquals(0, new BigDecimal("603").compareTo((BigDecimal) host.model.getValue("dis_owninterest_bank", 0)));
        assertEquals(0, new BigDecimal("50").compareTo((BigDecimal) host.model.getValue("dis_payinterest_bank", 1)));
        assertEquals(0, new BigDecimal("100").compareTo((BigDecimal) host.model.getValue("dis_owninterest_bank", 1)));
        assertEquals(0, new BigDecimal("347").compareTo((BigDecimal) host.model.getValue("payinteramount_bank")));
        assertEquals(0, new BigDecimal("703").compareTo((BigDecimal) host.model.getValue("owndiscountinterest")));
        // With both the entry-edit and agreed-payment flags off, the whole 1050 is own interest,
        // the payer share is zero and the per-note rows stay empty.
        ExampleHost own = run(BILL.replace("\"iseditdiscountentry\": true", "\"iseditdiscountentry\": false")
                .replace("\"ispaybyagree\": true", "\"ispaybyagree\": false"));
        assertEquals(0, new BigDecimal("1050").compareTo((BigDecimal) own.model.getValue("owndiscountinterest")));
        assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) own.model.getValue("payinteramount_bank")));
        assertEquals(null, own.model.getValue("dis_owninterest_bank", 0));
    }

    /**
     * Each case replaces one fragment of BILL with a breaking value and gives the expected
     * notification, which also serves as the assertion message. Two cases share one tip: a missing
     * draft type and a zero bill amount. The last case moves the discount date past D2's expiry of
     * 2026-12-31, which must give an error naming D2.
     */
    @Test
    public void eachBrokenRuleOrABankRefusalCancelsTheClick() throws Exception {
        String[][] cases = {
                {"\"drafttype\": {\"$ref\": \"cdm_billtype\", \"id\": 1}", "\"drafttype\": null", "tip: 请选定要贴现的票据"},
                {"\"billmedium\": \"2\"", "\"billmedium\": \"1\"", "tip: 只有电票才能操作贴现试算"},
                {"\"billstatus\": \"A\"", "\"billstatus\": \"B\"", "tip: 只有暂存状态的单据才能贴现试算"},
                {"\"id\": 90,", "\"id\": 90, \"draftbilltranstatus\": \"success\",", "tip: 只有交易状态为空的单据才能贴现试算"},
                {"\"tradetype\": \"discount\"", "\"tradetype\": \"endorse\"", "tip: 票据贴现时才能操作贴现试算"},
                {"\"recbody\": {\"$ref\": \"bd_finorginfo\", \"id\": 3}", "\"recbody\": null", "tip: 请先选择受理机构"},
                {"\"type_code\": \"105\"", "\"type_code\": \"102\"", "tip: 贴现受理机构为建设银行时才需要做贴现试算"},
                {"\"amount\": 150000,", "\"amount\": 0,", "tip: 请选定要贴现的票据"},
                {"\"agreerate\": 33", "\"agreerate\": 0", "tip: 请填写协议付息比例及协议付息人相关要素"},
                {"\"agreepayertype\": \"company\"", "\"agreepayertype\": \"other\"", "tip: 请填写协议付息比例及协议付息人相关要素"},
                {"\"discountdate\": \"2026-12-01\"", "\"discountdate\": \"2027-01-05\"", "error: 票据D2已到期，不能贴现"}};
        for (String[] c : cases) {
            ExampleHost host = run(BILL.replace(c[0], c[1]));
            assertEquals(c[2], "[bar_discountcalc cancelled]", host.log.toString());
            assertEquals(c[2], "[" + c[2] + "]", host.view.notifications.toString());
            // No failing case may write the own interest total.
            assertEquals(c[2], null, host.model.getValue("owndiscountinterest"));
        }
    }
}
