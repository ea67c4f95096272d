/*
 * Host stand-in: the view of a form, as the plug-ins call it.
 */
package kd.bos.form;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;

public interface IFormView {
    IDataModel getModel();

    IPageCache getPageCache();

    <T> T getControl(String key);

    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    OperationResult invokeOperation(String operationKey, OperateOption option);

    void setEnable(Boolean value, int rowIndex, String... keys);

    void updateView();
}
