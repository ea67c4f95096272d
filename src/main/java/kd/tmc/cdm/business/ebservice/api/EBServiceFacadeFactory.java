/*
 * Hands out a new EBServiceFacade on each call, typed as the interface.
 */
package kd.tmc.cdm.business.ebservice.api;

import kd.tmc.cdm.business.ebservice.EBServiceFacade;

/**
 * @Description 银企直连服务工厂
 */
public class EBServiceFacadeFactory {

    public static IEBServiceFacade getBankService() {
        return new EBServiceFacade();
    }
}
