/*
 * TMC platform replacement: the base of the treasury bill edit plug-ins.
 */
package kd.tmc.fbp.formplugin.edit;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractTmcBillEdit extends AbstractFormPlugin {
}
