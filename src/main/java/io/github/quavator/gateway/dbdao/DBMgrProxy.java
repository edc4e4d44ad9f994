/*
 * Acts as one process-wide holder for five database service beans looked up from the Spring
 * context. Callers get the single instance through getInstance, call init once the Spring context
 * can serve beans, then reach each service through its apply...Api getter. The getters only return
 * what init stored, so before init runs they return null. The fields are volatile so that services
 * stored by init are seen by other threads.
 */
package io.github.quavator.gateway.dbdao;

import io.github.quavator.gateway.SpringContextUtil;
import io.github.quavator.gateway.dbdao.services.intef.DeviceKindService;
import io.github.quavator.gateway.dbdao.services.intef.TypeDefineService;
import io.github.quavator.gateway.dbdao.services.intef.XuChangCustomerMeterDayReadService;
import io.github.quavator.gateway.dbdao.services.intef.XuChangCustomerWaterConfigService;
import io.github.quavator.gateway.dbdao.services.intef.XuChangCustomerWaterInfoService;

public class DBMgrProxy {
    /**
     * 许昌客户用水配置信息
     */
    private volatile XuChangCustomerWaterConfigService xuchangCustomerWaterConfigService = null;

    /**
     * 客户用水信息
     */
    private volatile XuChangCustomerWaterInfoService xuChangCustomerWaterInfoService = null;

    /**
     * 客户日抄表信息
     */
    private volatile XuChangCustomerMeterDayReadService xuChangCustomerMeterDayReadService = null;

    /**
     *  表具类型相关内容
     */
    private volatile DeviceKindService deviceKindService = null;

    /**
     *  类型定义相关内容
     */
    private volatile TypeDefineService  typeDefineService =  null;

    /**
     * ================单例模式======================
     */
    private static volatile DBMgrProxy msInstance = null;
    public static DBMgrProxy getInstance(){
        // The first check lets calls after creation return without taking the lock.
        if(null == msInstance){
            synchronized (DBMgrProxy.class){
                // The second check, made under the lock, stops two threads that both passed the
                // first check from each creating an instance; volatile on msInstance keeps a
                // half-built object from being seen.
                if(null == msInstance){
                    msInstance = new DBMgrProxy();
                }
            }
        }

        return msInstance;
    }
    /**
     * The constructor looks nothing up, so all five services stay null until init is called.
     */
    private DBMgrProxy(){

    }

    /**
     * 初始化
     */
    public void init(){
        // Each lookup is guarded by a null check, so calling init again keeps the beans already
        // stored and only fills fields that are still empty.
        if(null == this.xuchangCustomerWaterConfigService){
            this.xuchangCustomerWaterConfigService = SpringContextUtil.getBean(XuChangCustomerWaterConfigService.class);
        }

        if(null == this.xuChangCustomerWaterInfoService){
            this.xuChangCustomerWaterInfoService = SpringContextUtil.getBean(XuChangCustomerWaterInfoService.class);
        }

        if(null == this.xuChangCustomerMeterDayReadService){
            this.xuChangCustomerMeterDayReadService = SpringContextUtil.getBean(XuChangCustomerMeterDayReadService.class);
        }

        if(null == this.deviceKindService){
            this.deviceKindService = SpringContextUtil.getBean(DeviceKindService.class);
        }

        if(null == this.typeDefineService){
            this.typeDefineService = SpringContextUtil.getBean(TypeDefineService.class);
        }
    }

    /**
     * 获取客户用水配置信息API接口
     * @return
     */
    public XuChangCustomerWaterConfigService applyXuchangCustomerWaterConfigApi() {
        // This is null if init has not yet run; the same holds for every getter below.
        return this.xuchangCustomerWaterConfigService;
    }

    /**
     * 获取客户用水信息API接口
     * @return
     */
    public XuChangCustomerWaterInfoService applyXuchangCustomerWaterInfoApi() {
        return this.xuChangCustomerWaterInfoService;
    }

    /**
     * 获取客户日抄表信息API接口
     * @return
     */
    public XuChangCustomerMeterDayReadService applyXuChangCustomerMeterDayReadApi() {
        return this.xuChangCustomerMeterDayReadService;
    }

    /**
     * 获取表具类型API接口
     * @return
     */
    public DeviceKindService applyDeviceKindApi() {
        return this.deviceKindService;
    }

    /**
     * 获取定义类型API定义接口
     * @return
     */
    public TypeDefineService applyTypeDefineApi() {
        return this.typeDefineService;
    }
}
