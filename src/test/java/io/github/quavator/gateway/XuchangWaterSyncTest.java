/*
 * Calls the Xuchang sync on ScheduleTaskMgr directly and reads what it wrote to the customer-info
 * and day-read tables for meters SY-M1 and SY-M2. Before each test, rows for those meters are
 * cleared from the three k3 tables and two config rows are inserted, the second with no gis. The
 * tests change settings.pwd in the data file to make the login succeed or fail. A fourth test
 * feeds an unknown column to a count query and checks the logged failure code.
 */
package io.github.quavator.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.github.quavator.gateway.comtool.ScheduleTaskMgr;
import io.github.quavator.gateway.comtool.XuchangWaterConfig;
import io.github.quavator.gateway.dbdao.DBMgrProxy;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Customer / daily-read sync and the read-now call against stubs/meter_service.py, whose data file
 * (target/stub-data/meter.json) each test writes.
 */
@ExtendWith(OutputCaptureExtension.class)
class XuchangWaterSyncTest extends GatewayTestBase {

    /**
     * Today's date in the system zone, used as the freeze date for every day read in the file.
     */
    private static final String TODAY = LocalDate.now().toString();

    @Autowired
    private ScheduleTaskMgr scheduleTaskMgr;

    @Autowired
    @Qualifier("mainDatasource")
    private DataSource dataSource;

    private JdbcTemplate jdbc;

    @BeforeEach
    void configRows() {
        jdbc = new JdbcTemplate(dataSource);
        for (String table : new String[]{"k3_xuchang_customer_meter_config", "k3_xuchang_customer_water_info", "k3_xuchang_customer_meter_day_read"}) {
            jdbc.update("DELETE FROM " + table + " WHERE meter_addr IN (?, ?)", "SY-M1", "SY-M2");
        }
        // SY-M1 has gis and SY-M2 has null, to check that gis is copied from config into customer
        // info.
        jdbc.update("INSERT INTO k3_xuchang_customer_meter_config(user_code, meter_addr, gis) VALUES (?, ?, ?), (?, ?, ?)",
                "SY-C1", "SY-M1", "113.8,34.0", "SY-C2", "SY-M2", null);
    }

    @Test
    void scheduledSyncInsertsThenUpdates() throws Exception {
        writeMeterData("xuchang123", "13800000001", "102.0");
        scheduleTaskMgr.syncXuchangWater();
        List<Map<String, Object>> first = customers();
        assertEquals(2, first.size());
        // Rows come ordered by user_code, so index 0 is SY-C1.
        assertEquals("13800000001", first.get(0).get("phone"));
        assertEquals("113.8,34.0", first.get(0).get("gis"));
        assertEquals("102.0", endNumber("SY-M1"));

        writeMeterData("xuchang123", "13999999999", "102.7");
        scheduleTaskMgr.syncXuchangWater();
        List<Map<String, Object>> second = customers();
        assertEquals(2, second.size());
        // The same uid after the second sync shows that the customer row was updated, not
        // replaced.
        assertEquals(first.get(0).get("uid"), second.get(0).get("uid"));
        assertEquals("13999999999", second.get(0).get("phone"));
        assertEquals("102.7", endNumber("SY-M1"));
        // SY-M2's end number stays 53.25 in both files.
        assertEquals("53.25", endNumber("SY-M2"));
        // There are still two rows: the second sync, with the same freeze date, updated the day
        // reads instead of adding new ones.
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM k3_xuchang_customer_meter_day_read WHERE meter_addr IN (?, ?)",
                Integer.class, "SY-M1", "SY-M2"));
    }

    @Test
    void wrongPwdWritesNothing() throws Exception {
        writeMeterData("another", "13800000001", "102.0");
        scheduleTaskMgr.syncXuchangWater();
        // With settings.pwd changed to "another", no customer row appears for either meter.
        assertEquals(0, customers().size());
    }

    @Test
    void readNowReturnsTheMetersReading() throws Exception {
        writeMeterData("xuchang123", "13800000001", "102.0");
        // url is read from application.yml by the sync
        scheduleTaskMgr.syncXuchangWater();
        // Called with the same user and pwd as the file; the result holds only SY-M2's reading.
        JSONArray res = XuchangWaterConfig.creatPostAndTransData("xuchang", "xuchang123", 0, "SY-M2", 1, 10);
        assertEquals(1, res.size());
        assertEquals("53.4", res.getJSONObject(0).getString("readNumber"));
        // A pwd that differs from the file gives null instead of an array.
        assertNull(XuchangWaterConfig.creatPostAndTransData("xuchang", "wrong", 0, "SY-M2", 1, 10));
    }

    @Test
    void failedDayReadCountIsLoggedAsAFailure(CapturedOutput output) {
        // The unknown column makes the count query fail; totalCountsEx then returns 0 and logs
        // code 2.
        assertEquals(0, DBMgrProxy.getInstance().applyXuChangCustomerMeterDayReadApi()
                .totalCountsEx("", Collections.singletonMap("no_such_column", 1), null, ""));
        // OutputCaptureExtension supplies the console text written during this test.
        assertTrue(output.getOut().contains("Total XuChangCustomerMeterDayRead lines from database, code:{2}"));
    }

    private List<Map<String, Object>> customers() {
        return jdbc.queryForList("SELECT uid, phone, gis FROM k3_xuchang_customer_water_info WHERE meter_addr IN (?, ?) ORDER BY user_code",
                "SY-M1", "SY-M2");
    }

    private String endNumber(String meterAddr) {
        return jdbc.queryForObject("SELECT end_number FROM k3_xuchang_customer_meter_day_read WHERE meter_addr = ?", String.class, meterAddr);
    }

    /**
     * Writes two customers with their day reads and read-now values. Only customer 1's phone and
     * end number vary between calls, so a rewrite shows up as an update.
     */
    private static void writeMeterData(String pwd, String phone, String endNumber) throws Exception {
        JSONArray customers = new JSONArray();
        JSONArray dayReads = new JSONArray();
        JSONArray readNow = new JSONArray();
        for (int i = 1; i <= 2; i++) {
            customers.add(new JSONObject().fluentPut("usercode", "SY-C" + i).fluentPut("username", "客户" + i)
                    .fluentPut("doorplate", i + "-101").fluentPut("address", "许昌路" + i + "号").fluentPut("meterAddr", "SY-M" + i)
                    .fluentPut("meterTypeName", "NB水表").fluentPut("phone", i == 1 ? phone : "13800000002")
                    .fluentPut("reserve", "0").fluentPut("remnant", "12.5").fluentPut("territory", "东城"));
            // Day reads are all dated today, so both syncs in one test share a freeze date.
            dayReads.add(new JSONObject().fluentPut("meterAddr", "SY-M" + i).fluentPut("beginDate", TODAY).fluentPut("freezeDate", TODAY)
                    .fluentPut("beginNumber", "100.5").fluentPut("endNumber", i == 1 ? endNumber : "53.25")
                    .fluentPut("useNumber", "1.5").fluentPut("insertDate", TODAY + " 03:21:10"));
            readNow.add(new JSONObject().fluentPut("meterAddr", "SY-M" + i).fluentPut("readNumber", i == 1 ? "102.3" : "53.4"));
        }
        JSONObject data = new JSONObject().fluentPut("settings", new JSONObject().fluentPut("user", "xuchang").fluentPut("pwd", pwd))
                .fluentPut("customers", customers).fluentPut("dayReads", dayReads).fluentPut("readNow", readNow);
        Files.write(STUB_DATA.resolve("meter.json"), data.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
