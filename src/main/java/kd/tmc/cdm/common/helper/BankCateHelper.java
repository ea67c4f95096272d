/*
 * Reads whether an account's bank category uses the new interface.
 */
package kd.tmc.cdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @Description 银行类别工具
 */
public class BankCateHelper {

    /**
     * @return 账户所属银行类别是否使用新一代电票接口，EleDraftIsNewECDS 的值
     */
    public static String isNewECDs(Long accountId) {
        // Follows the nested path bank.bank_cate.isnewecds; a missing account returns null instead
        // of throwing.
        DynamicObject account = BusinessDataServiceHelper.loadSingle(accountId, "bd_accountbanks");
        return account == null ? null : account.getString("bank.bank_cate.isnewecds");
    }
}
