/*
 * Checks what the shared context sets up at startup. DBMgrProxy's singleton must hand out all five
 * data-access APIs, and KprDangyangWaterBizFun's static lists must hold the seeded k2 rows: the
 * TK-1 device kind is present and every loaded type define is of kind 0, so the seeded TD-1 of
 * kind 1 is left out. A second test builds a separate context from MainSourceConfiguration alone,
 * with a JDBC URL and credentials but no driver class, and expects a DataSource bean.
 */
package io.github.quavator.gateway;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.quavator.gateway.bizmgr.KprDangyangWaterBizFun;
import io.github.quavator.gateway.config.MainSourceConfiguration;
import io.github.quavator.gateway.dbdao.DBMgrProxy;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class GatewayStartTest extends GatewayTestBase {

    @Test
    void startHandsOutServicesAndLoadsKindZeroDefines() {
        DBMgrProxy proxy = DBMgrProxy.getInstance();
        assertNotNull(proxy.applyXuchangCustomerWaterConfigApi());
        assertNotNull(proxy.applyXuchangCustomerWaterInfoApi());
        assertNotNull(proxy.applyXuChangCustomerMeterDayReadApi());
        assertNotNull(proxy.applyDeviceKindApi());
        assertNotNull(proxy.applyTypeDefineApi());

        assertTrue(KprDangyangWaterBizFun.deviceKindList.stream().anyMatch(m -> "TK-1".equals(m.get("uid"))));
        assertTrue(KprDangyangWaterBizFun.typeDefineList.stream().anyMatch(m -> "TD-0".equals(m.get("key"))));
        assertTrue(KprDangyangWaterBizFun.typeDefineList.stream().allMatch(m -> Integer.valueOf(0).equals(m.get("kind"))));
    }

    @Test
    void poolStartsWithoutADriverSetting() {
        new ApplicationContextRunner().withUserConfiguration(MainSourceConfiguration.class)
                .withPropertyValues("spring.datasource.jdbc-url=jdbc:postgresql://localhost:5432/gateway",
                        "spring.datasource.username=gateway", "spring.datasource.password=gateway")
                .run(context -> assertNotNull(context.getBean(DataSource.class)));
    }
}
