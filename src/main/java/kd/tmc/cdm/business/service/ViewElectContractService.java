/*
 * Opens the electronic contract form as a modal dialog over the given view and hands it the
 * draft's primary key in the custom parameter id.
 */
package kd.tmc.cdm.business.service;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * @Description 查看电票电子合同
 */
public class ViewElectContractService {

    public void openEleContractById(IFormView view, Object pkValue) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("cdm_electcontract");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("id", pkValue);
        view.showForm(showParameter);
    }
}
