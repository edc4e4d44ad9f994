/*
 * Returns customer meter day readings for the freeze date held in a JPKprXuChangWaterSS, through
 * the service taken from DBMgrProxy.
 */
package io.github.quavator.gateway.bizmgr;

import io.github.quavator.gateway.JPBean.JPKprXuChangWaterSS;
import io.github.quavator.gateway.dbdao.DBMgrProxy;
import io.github.quavator.gateway.dbdao.services.intef.XuChangCustomerMeterDayReadService;

import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

public class KprXuChangWaterBizFun {
    //region 静态变量和方法
    private static final String mStrClassName = KprXuChangWaterBizFun.class.getSimpleName();
    private static final String EMPTY_NULL = "NULL";

    /**
     * The service is taken from the DBMgrProxy singleton on every call.
     */
    public static XuChangCustomerMeterDayReadService getXuChangCustomerMeterDayReadService(){
        return DBMgrProxy.getInstance().applyXuChangCustomerMeterDayReadApi();
    }
    private static DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    //endregion

    public static List<Map<String, Object>> dataCenterTogether(JPKprXuChangWaterSS oJsonParam) {
        try{
            // Any exception, including a null parameter, yields null instead of a list, so callers
            // must tell null apart from an empty result.
            return getXuChangCustomerMeterDayReadService().selectXuChangDayReadList(oJsonParam.getFreezeDate());
        }catch (Exception ex){
            return null;
        }
    }


}
