/*
 * Completes payable bills produced by a conversion. For each target bill, it reloads the source
 * cdm_payablebill record by the target's sourcebillid and copies or derives the company, split
 * flag, original total amount, bank references, bill type, acceptor name and delivery account
 * data. Text values such as bank number, account number and bank name are matched exactly against
 * bd_bebank or bd_accountbanks. The first record found is used, and the target field keeps its
 * mapped value when nothing matches. The settlement type of the target's draft bill type chooses
 * the bill type and turns on the check-only drawer handling.
 */
package kd.tmc.cdm.formplugin.payablebill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterFieldMappingEventArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.cdm.common.constant.CdmBizConstant;
import kd.tmc.cdm.common.enums.SettleMentTypeEnum;
import kd.tmc.cdm.common.helper.PayableBillHelp;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 应付票据转换插件：补充目标票据的公司、票据类型、承兑及交付信息
 */
public class PayableBillConvertPlugin extends AbstractConvertPlugIn {

    /**
     * Runs after field mapping, so the target already holds mapped values that the steps below may
     * overwrite or fall back on.
     */
    @Override
    public void afterFieldMapping(AfterFieldMappingEventArgs e) {
        // The target main entity name picks out the extended data entities for the bill header
        // from the whole target set.
        String targetEntityNumber = this.getTgtMainType().getName();
        // 获取转换后的目标单提供的DataEntity
        ExtendedDataEntity[] billDataEntities = e.getTargetExtDataEntitySet().FindByEntityKey(targetEntityNumber);
        for (ExtendedDataEntity entity : billDataEntities) {
            // 获取目标单
            DynamicObject payBill = entity.getDataEntity();
            //取源应付票据
            DynamicObject sourceBill = BusinessDataServiceHelper.loadSingle(payBill.getLong("sourcebillid"), "cdm_payablebill");
            // 取出原单根据配置得到的归属公司
            Object companyId = PayableBillHelp.getCompanyIdByRec(sourceBill);
            // The company comes from an id that PayableBillHelp derives from the source bill, not
            // from a mapped field.
            DynamicObject companyObj = TmcDataServiceHelper.loadSingle(companyId, "bos_org");
            payBill.set("company", companyObj);
            //是否拆分
            payBill.set("issplit", sourceBill.getBoolean("issplit"));
            //原票总金额
            payBill.set("supperbillamount", sourceBill.getBigDecimal("supperbillamount"));
            //出票行号转出票行
            String drawerBankNo = payBill.getString("drawerbankno");
            // Exact equality match on the drawer bank number; if several banks share it, the first
            // loaded one is used.
            QFilter filter = new QFilter("union_number", "=", drawerBankNo);
            DynamicObject[] drawerBeBanks = BusinessDataServiceHelper.load("bd_bebank", "id", new QFilter[]{filter});
            if (drawerBeBanks.length > 0) {
                payBill.set("drawerbank", drawerBeBanks[0]);
            }
            //收款账号转银行账户
            String receiverAccount = payBill.getString("receiveraccount");
            // The receiver account number is resolved the same way, with the first matching bank
            // account record taken.
            DynamicObject[] accountBanks = BusinessDataServiceHelper.load("bd_accountbanks", "id", new QFilter[]{new QFilter("bankaccountnumber", "=", receiverAccount)});
            if (accountBanks.length > 0) {
                payBill.set("bankaccount", accountBanks[0]);
            }
            //根据结算方式 确定票据类型
            DynamicObject draftBillType = payBill.getDynamicObject("draftbilltype");
            // The id stays 0 when the settlement type matches none of the four enum values, and
            // that id is still passed to the bill-type load below.
            Long billTypeId = 0L;
            // The draft bill type must already be mapped onto the target, because its settlement
            // type is read here without a check.
            String settlementType = draftBillType.getString("settlementtype");
            if (StringUtils.equals(settlementType, SettleMentTypeEnum.BANK.getValue())) {//银行承兑汇票
                billTypeId = CdmBizConstant.RECEIVABLEBILL_BANK;
                //承兑银行-> 承兑行
                DynamicObject accepterfinorgDyn = sourceBill.getDynamicObject("accepterfinorg");
                // Only bank acceptance bills take the acceptor bank, and only when the source's
                // acceptor financial organisation and its bebank are both present.
                if (EmptyUtil.isNoEmpty(accepterfinorgDyn)) {
                    DynamicObject bebankDyn = accepterfinorgDyn.getDynamicObject("bebank");
                    if (EmptyUtil.isNoEmpty(bebankDyn)) {
                        payBill.set("accepterbebank", bebankDyn);
                    }
                }
            } else if (StringUtils.equals(settlementType, SettleMentTypeEnum.BUSINESS.getValue())) {//商业承兑
                billTypeId = CdmBizConstant.RECEIVABLEBILL_BUSINESS;
            } else if (StringUtils.equals(settlementType, SettleMentTypeEnum.CHECK.getValue())) {//支票
                billTypeId = CdmBizConstant.RECEIVABLEBILL_CHECK;
            } else if (StringUtils.equals(settlementType, SettleMentTypeEnum.PROMISSORY.getValue())) {//本票
                billTypeId = CdmBizConstant.RECEIVABLEBILL_PROMISSORY;
            }
            DynamicObject billTypeObj = TmcDataServiceHelper.loadSingle(billTypeId, "bos_billtype");
            payBill.set("billtype", billTypeObj);
            //承兑人名称：为空时依次取承兑金融机构、承兑公司名称
            Object accepterName = payBill.get("acceptername");
            // Fallback order: a non-empty mapped name is kept, then the financial organisation
            // name is tried, then the company name. For example, an empty mapped name with no
            // financial organisation but a company set yields the company name.
            if (EmptyUtil.isEmpty(accepterName)) {
                DynamicObject accepterFinOrg = sourceBill.getDynamicObject("accepterfinorg");
                if (EmptyUtil.isNoEmpty(accepterFinOrg)) {
                    payBill.set("acceptername", accepterFinOrg.get("name"));
                }
                // This reads the target again, so a financial organisation with an empty name
                // still lets the company name be tried.
                if (EmptyUtil.isEmpty(payBill.get("acceptername"))) {
                    DynamicObject accepterCompany = sourceBill.getDynamicObject("acceptercompany");
                    if (EmptyUtil.isNoEmpty(accepterCompany)) {
                        payBill.set("acceptername", accepterCompany.get("name"));
                    }
                }

            }
            //交付账号
            DynamicObject draweraccount = sourceBill.getDynamicObject("draweraccount");
            // 支票：交付账号取出票人账户名称，出票人取出票组织的行名
            if (StringUtils.equals(settlementType, SettleMentTypeEnum.CHECK.getValue())) {
                // For checks, the delivery text and base first take the drawer account name.
                String draweraccountname = sourceBill.getString("draweraccountname");
                payBill.set("deliveraccounttext", draweraccountname);
                payBill.set("deliveraccountbase", draweraccountname);
                //出票人
                DynamicObject drawerorg = sourceBill.getDynamicObject("drawerorg");
                if (EmptyUtil.isNoEmpty(drawerorg)) {
                    DynamicObject bebank = drawerorg.getDynamicObject("bebank");
                    if (EmptyUtil.isNoEmpty(bebank)) {
                        payBill.set("drawer", bebank);
                        payBill.set("drawername", bebank.getString("name"));
                    }
                }
            }
            // This runs after the check branch. When the source has a drawer account, its account
            // number replaces the account name set for checks, so the name remains only when the
            // account is absent.
            if (EmptyUtil.isNoEmpty(draweraccount)) {
                payBill.set("deliveraccounttext", draweraccount.getString("bankaccountnumber"));
                payBill.set("deliveraccountbase", draweraccount.getString("bankaccountnumber"));
            }
            //出票行名称转交付开户行
            String drawerbankname = sourceBill.getString("drawerbankname");
            // The bank reference is matched by exact bank name, and the first match wins.
            DynamicObject[] beBanks = BusinessDataServiceHelper.load("bd_bebank", "id", new QFilter[]{new QFilter("name", "=", drawerbankname)});
            if (beBanks.length > 0) {
                payBill.set("deliveropenbank", beBanks[0]);
            }

        }

    }

}
