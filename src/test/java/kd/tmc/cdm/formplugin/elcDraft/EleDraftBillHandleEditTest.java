package kd.tmc.cdm.formplugin.elcDraft;

import static kd.tmc.cdm.formplugin.HostRun.label;
import static kd.tmc.cdm.formplugin.HostRun.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import kd.bos.host.ExampleHost;

public class EleDraftBillHandleEditTest {
    private static final String PLUGIN = "\"plugin\": \"kd.tmc.cdm.formplugin.elcDraft.EleDraftBillHandleEdit\",";

    private static String draft(String extra, String events) {
        return "{" + PLUGIN + """
                "user": "zhangsan",
                "records": {
                  "bd_currency": [{"id": 1, "name": "人民币", "sign": "¥"}],
                  "cdm_electronic_sign_deal": [{"id": 500, "amount": 1234.50, "currencytext": "",
                    "company": {"$ref": "bos_org", "id": 10}, "sourceid": 0 %s}]
                },
                "form": {"entity": "cdm_electronic_sign_deal", "pk": 500},
                "events": [%s]}""".formatted(extra, events);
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
        assertEquals("123450", digits);
        assertEquals("¥", label(host, "tenThousandLabel"));
        assertEquals("已承兑-可流通", label(host, "notecirstatuslabel"));
        assertEquals("人民币", host.model.getChanges().get("currencytext"));
    }

    @Test
    public void bindDataWithoutCurrencySetsOnlyTheCapitalLabel() throws Exception {
        ExampleHost host = run(draft("", "{\"event\": \"bindData\"}"));
        assertEquals("壹仟贰佰叁拾肆元伍角整", label(host, "labelamount"));
        assertNull(label(host, "centLabel"));
        assertEquals(1, host.view.controls.size());
    }
}
