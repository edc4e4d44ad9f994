/*
 * Watches jobs that run on their own timers in the shared context, so most checks poll with await
 * rather than call the jobs. Written data is read back from the dangyang InfluxDB database, with
 * each row turned into a column-to-value map. Points are matched on dev_id and on the instant of a
 * reading defined in GatewayTestBase. The history check also runs one ThreadHistoryTask itself on
 * the test thread.
 */
package io.github.quavator.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.quavator.gateway.bizmgr.KprDangyangWaterBizFun;
import io.github.quavator.gateway.comtool.ThreadHistoryTask;
import io.github.quavator.gateway.comtool.ThreadPoolTaskTool;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.influxdb.InfluxDB;
import org.influxdb.InfluxDBFactory;
import org.influxdb.dto.BoundParameterQuery;
import org.influxdb.dto.QueryResult;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Token, realtime, Excel and history jobs that ScheduleTaskMgr starts by itself, against
 * stubs/iot_platform.py and InfluxDB.
 */
class IotPlatformJobsTest extends GatewayTestBase {

    private static final InfluxDB influx = InfluxDBFactory.connect("http://localhost:8086", "admin", "admin");

    @AfterAll
    static void close() {
        influx.close();
    }

    @Test
    void tokenIsFetchedThenRefreshed() throws Exception {
        String first = await(Duration.ofSeconds(30), () -> KprDangyangWaterBizFun.dangyangToken);
        // The supplier returns null while the token is unchanged, so this waits for the first
        // refresh.
        await(Duration.ofSeconds(30), () -> first.equals(KprDangyangWaterBizFun.dangyangToken) ? null : true);

        // the next refresh (about 10 s later) is refused; a later one must still come
        String password = KprDangyangWaterBizFun.password;
        KprDangyangWaterBizFun.password = "wrong";
        // The 12 s sleep covers the refresh due about 10 s after the last fetch, so that attempt
        // runs with the wrong password.
        Thread.sleep(12000);
        // This is read after the refused attempt, so any later change can only come from a refresh
        // made with the restored password.
        String stale = KprDangyangWaterBizFun.dangyangToken;
        KprDangyangWaterBizFun.password = password;
        await(Duration.ofSeconds(30), () -> stale.equals(KprDangyangWaterBizFun.dangyangToken) ? null : true);
    }

    @Test
    void realtimeReadingsBecomeMappedPoints() throws Exception {
        // Shanghai wall time is converted to a UTC instant string, the form InfluxDB returns in
        // the time column; for example, 12:00 in Shanghai becomes 04:00Z.
        String latest = SHANGHAI_NOW.minusMinutes(1).atZone(SHANGHAI).toInstant().toString();
        for (String[] device : new String[][]{{"water_meter", "WM001", "forward_flow"}, {"water_meter", "WM002", "forward_flow"},
                {"press_meter", "PM001", "pressure"}}) {
            Map<String, Object> point = await(Duration.ofSeconds(60), () -> pointAt(device[0], device[1], latest));
            assertEquals(100.25, point.get(device[2]));
            // The reading's unmapped key must not turn into a column value.
            assertFalse(point.containsKey("unmapped"));
        }
        // WM003's only reading lies in the future
        assertTrue(points("water_meter", "WM003").isEmpty());
    }

    @Test
    void deviceListExcelIsWritten() throws Exception {
        File file = new File("./WATER_METER.xlsx");
        // Waits for a file changed since the tests began, so a file from an earlier run does not
        // count.
        await(Duration.ofSeconds(60), () -> file.lastModified() >= START_MS ? true : null);
        Thread.sleep(1000);
        try (XSSFWorkbook workbook = new XSSFWorkbook(file)) {
            Sheet sheet = workbook.getSheet("WATER_METER");
            assertEquals("设备编号", sheet.getRow(0).getCell(1).getStringCellValue());
            // Row indexes start at 0, so 3 means the header plus three rows: the water meters
            // only, not PM001.
            assertEquals(3, sheet.getLastRowNum());
            Set<String> codes = new HashSet<>();
            for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                Row row = sheet.getRow(i);
                codes.add(row.getCell(1).getStringCellValue());
            }
            assertEquals(new HashSet<>(Arrays.asList("WM001", "WM002", "WM003")), codes);
        }
    }

    @Test
    void historyTasksAreScheduledAndWriteTheMonth() throws Exception {
        // Keys are device type, "history" and frequency; WM001 and WM003 share one task at 10 s.
        await(Duration.ofSeconds(60), () -> ThreadPoolTaskTool.scheduledTasks.containsKey("PRESS_METER_history_30") ? true : null);
        assertTrue(ThreadPoolTaskTool.scheduledTasks.keySet().containsAll(
                Arrays.asList("WATER_METER_history_10", "WATER_METER_history_20", "PRESS_METER_history_30")));

        // the scheduled run waits for 02:10; run the same task now
        Map<String, Object> device = new HashMap<>();
        device.put("deviceCode", "WM001");
        List<Map<String, Object>> devices = new ArrayList<>(Collections.singletonList(device));
        new ThreadHistoryTask("WATER_METER_history_10", 10, "WATER_METER", devices).run();

        String tenDaysAgo = TEN_DAYS_AGO.atZone(SHANGHAI).toInstant().toString();
        assertEquals(90.5, pointAt("water_meter", "WM001", tenDaysAgo).get("forward_flow"));
    }

    private static Map<String, Object> pointAt(String measurement, String devId, String time) {
        // Returns null when no point has that time, so await keeps polling.
        return points(measurement, devId).stream().filter(p -> time.equals(p.get("time"))).findFirst().orElse(null);
    }

    /** The device's points in the measurement, each as column -> value (null values left out). */
    private static List<Map<String, Object>> points(String measurement, String devId) {
        // Only the dev_id value is bound; the measurement name is concatenated into the query.
        QueryResult result = influx.query(BoundParameterQuery.QueryBuilder
                .newQuery("SELECT * FROM " + measurement + " WHERE dev_id = $dev")
                .forDatabase("dangyang").bind("dev", devId).create());
        List<Map<String, Object>> points = new ArrayList<>();
        // Series is null when nothing matched, and that is treated as no points.
        List<QueryResult.Series> series = result.getResults().get(0).getSeries();
        for (QueryResult.Series item : series == null ? Collections.<QueryResult.Series>emptyList() : series) {
            for (List<Object> values : item.getValues()) {
                Map<String, Object> point = new HashMap<>();
                for (int i = 0; i < values.size(); i++) {
                    // Null values are skipped, so a field absent from this point is absent from
                    // its map.
                    if (values.get(i) != null) {
                        point.put(item.getColumns().get(i), values.get(i));
                    }
                }
                points.add(point);
            }
        }
        return points;
    }
}
