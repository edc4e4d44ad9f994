/*
 * Prepares data and gives subclasses fixed clock values and a polling helper. A static block
 * writes the platform stub's JSON file and applies schema.sql plus seed rows to the local
 * PostgreSQL gateway database. Any failure there stops every test class that extends this one.
 * START_MS, SHANGHAI_NOW and TEN_DAYS_AGO are taken once at class load, so the readings written
 * here agree with the times that tests later look up.
 */
package io.github.quavator.gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.function.Supplier;

import org.springframework.boot.test.context.SpringBootTest;

/**
 * One application context for all tests. Before it starts: the k2 rows that flushDefine loads, and
 * the platform stand-in's data (target/stub-data/platform.json, read by stubs/iot_platform.py).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.cloud.discovery.client.simple.instances.echo[0].uri=http://127.0.0.1:18090")
public abstract class GatewayTestBase {

    protected static final Path STUB_DATA = Paths.get("target/stub-data");
    protected static final ZoneId SHANGHAI = ZoneId.of("Asia/Shanghai");
    protected static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Tests compare file modification times against this value to ignore files left by earlier
     * runs.
     */
    protected static final long START_MS = System.currentTimeMillis();
    /** 平台读数以上海时间表示 */
    protected static final LocalDateTime SHANGHAI_NOW = LocalDateTime.now(SHANGHAI).truncatedTo(ChronoUnit.MINUTES);
    /**
     * This is ten days back from the whole-minute SHANGHAI_NOW; the history test expects the 90.5
     * reading at this instant.
     */
    protected static final LocalDateTime TEN_DAYS_AGO = SHANGHAI_NOW.minusDays(10);

    static {
        try {
            Files.createDirectories(STUB_DATA);
            Files.write(STUB_DATA.resolve("platform.json"), platformData().toJSONString().getBytes(StandardCharsets.UTF_8));
            try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/gateway", "gateway", "gateway")) {
                // The whole schema file goes out in one execute call, before the seed inserts that
                // need its tables.
                conn.createStatement().execute(new String(Files.readAllBytes(Paths.get("src/main/resources/schema.sql")), StandardCharsets.UTF_8));
                // ON CONFLICT DO NOTHING lets reruns go through against a database that already
                // holds these rows.
                execute(conn, "INSERT INTO k2_device_kind(uid, name) VALUES (?, ?) ON CONFLICT DO NOTHING", "TK-1", "水表");
                execute(conn, "INSERT INTO k2_type_define(key, name, kind) VALUES (?, ?, ?) ON CONFLICT DO NOTHING", "TD-0", "kind 0", 0);
                // A kind-1 define is seeded so GatewayStartTest can show that only kind 0 is
                // loaded.
                execute(conn, "INSERT INTO k2_type_define(key, name, kind) VALUES (?, ?, ?) ON CONFLICT DO NOTHING", "TD-1", "kind 1", 1);
            }
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void execute(Connection conn, String sql, Object... args) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ps.executeUpdate();
        }
    }

    /**
     * WATER_METER: WM001 (10 s), WM002 (20 s), WM003 (10 s, only a reading in the future);
     * PRESS_METER: PM001 (30 s). Token lifetime 310 s, so it is refreshed about 10 s after each fetch.
     */
    private static JSONObject platformData() {
        JSONArray devices = new JSONArray();
        JSONArray readings = new JSONArray();
        // Each row is a device code, a device type and a collection frequency in seconds.
        String[][] list = {{"WM001", "WATER_METER", "10"}, {"WM002", "WATER_METER", "20"},
                {"WM003", "WATER_METER", "10"}, {"PM001", "PRESS_METER", "30"}};
        for (String[] item : list) {
            // The true argument makes fastjson keep keys in insertion order.
            JSONObject device = new JSONObject(true);
            device.put("deviceCode", item[0]);
            device.put("deviceType", item[1]);
            device.put("deviceName", item[0] + "号设备");
            device.put("waterworks", "一水厂");
            device.put("enableFlag", 1);
            device.put("longitude", 111.79);
            device.put("latitude", 30.82);
            device.put("collectionFrequency", Integer.valueOf(item[2]));
            devices.add(device);
            // WM003 gets only a reading one day ahead, so the realtime job should write no point
            // for it.
            if ("WM003".equals(item[0])) {
                readings.add(reading(item[0], SHANGHAI_NOW.plusDays(1), "forwardFlow", 9.5));
            } else {
                String field = item[1].equals("WATER_METER") ? "forwardFlow" : "pressure";
                // The ten-day-old reading is the one the history task later writes.
                readings.add(reading(item[0], TEN_DAYS_AGO, field, 90.5));
                // The newest reading, one minute back, carries an extra unmapped key that must not
                // reach InfluxDB.
                readings.add(reading(item[0], SHANGHAI_NOW.minusMinutes(1), field, 100.25).fluentPut("unmapped", "x"));
            }
        }
        JSONObject settings = new JSONObject();
        settings.put("username", "dangyang");
        settings.put("password", "dangyang123");
        settings.put("tokenLifetimeSeconds", 310);
        return new JSONObject().fluentPut("settings", settings).fluentPut("devices", devices).fluentPut("readings", readings);
    }

    private static JSONObject reading(String code, LocalDateTime time, String field, double value) {
        return new JSONObject().fluentPut("deviceCode", code).fluentPut("time", time.format(FORMAT)).fluentPut(field, value);
    }

    /** Polls until the supplier gives a non-null value, or fails after the timeout. */
    protected static <T> T await(Duration timeout, Supplier<T> supplier) throws InterruptedException {
        // Each poll makes one supplier call and then sleeps 500 ms, so a 30 s timeout allows about
        // 60 polls.
        long end = System.currentTimeMillis() + timeout.toMillis();
        while (System.currentTimeMillis() < end) {
            T value = supplier.get();
            // Suppliers signal "not yet" with null, which is why tests map a false check to null.
            if (value != null) {
                return value;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("nothing after " + timeout);
    }
}
