/*
 * Runs once after the Spring application has started. It first initializes the DBMgrProxy
 * singleton and then calls KprDangyangWaterBizFun.flushDefine.
 */
package io.github.quavator.gateway.init;

import io.github.quavator.gateway.bizmgr.KprDangyangWaterBizFun;
import io.github.quavator.gateway.dbdao.DBMgrProxy;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class GatewayInitRunner implements ApplicationRunner {

    @Override
    public void run(ApplicationArguments args) throws Exception {
        DBMgrProxy.getInstance().init();
        // Runs only after init returns, so DBMgrProxy is already set up when this is called.
        KprDangyangWaterBizFun.flushDefine();
    }
}
