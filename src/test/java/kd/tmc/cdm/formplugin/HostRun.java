/*
 * Test helpers that start an example host from a JSON script and read back labels and stored
 * fields.
 */
package kd.tmc.cdm.formplugin;

import com.alibaba.fastjson.JSON;

import kd.bos.form.control.Label;
import kd.bos.host.ExampleHost;
import kd.bos.host.MemoryStore;

/** Runs an input through the start, as the host joins the plug-in. */
public class HostRun {

    public static ExampleHost run(String json) throws Exception {
        return ExampleHost.start(JSON.parseObject(json));
    }

    /**
     * Returns null when no control exists for the key, which lets a test check that a label was
     * never set.
     */
    public static String label(ExampleHost host, String key) {
        Label label = (Label) host.view.controls.get(key);
        return label == null ? null : label.getText();
    }

    public static Object stored(String entity, Object pk, String field) {
        return MemoryStore.get(entity, pk).get(field);
    }
}
