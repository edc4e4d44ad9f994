/*
 * Static checks with no Spring context or InfluxDB. adjustTime rounds a reading's time to the
 * nearest multiple of the frequency. createPointFromJson builds a point through the PARAMS
 * mapping, or returns null for a reading a day ahead or one with no mapped field. TimeTool parses
 * trimmed date and date-time strings to epoch milliseconds.
 */
package io.github.quavator.gateway.comtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import org.influxdb.dto.Point;
import org.junit.jupiter.api.Test;

/**
 * Rules the realtime and history collection rest on: time alignment, field mapping and the drop of
 * readings that cannot be written.
 */
class ThreadTaskRulesTest {

    /**
     * An entry of the form source___target renames a field, for example forwardFlow to
     * forward_flow; a plain entry keeps its name.
     */
    private static final List<String> PARAMS = Arrays.asList("forwardFlow___forward_flow", "voltage");

    @Test
    void adjustTimeRoundsToFrequencyAndCarriesIntoNextMinute() {
        JSONObject early = new JSONObject().fluentPut("time", "2026-01-01 12:00:14");
        // 14 s is nearer 10 than 20, so it rounds down to :10.
        ThreadTask.adjustTime(early, 10);
        assertEquals("2026-01-01 12:00:10", early.getString("time"));

        JSONObject late = new JSONObject().fluentPut("time", "2026-01-01 12:59:56");
        // 56 s rounds up to 60, which carries into the minute and the hour.
        ThreadTask.adjustTime(late, 10);
        assertEquals("2026-01-01 13:00:00", late.getString("time"));
    }

    @Test
    void freshReadingRoundedUpPastNowIsStillWritten() {
        LocalDateTime read = LocalDateTime.now(ZoneId.of("Asia/Shanghai")).withNano(0).minusSeconds(2);
        // Seconds of at least 10 make the round-up larger than the 2 s lag; for example, 12:00:05
        // drops to 11:59:59, which then rounds up by 59 s.
        if (read.getSecond() < 10) {
            read = read.minusSeconds(read.getSecond() + 1);
        }
        // with a frequency of twice its seconds, the reading rounds up by as many seconds, past now
        JSONObject reading = new JSONObject().fluentPut("time", read.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .fluentPut("deviceCode", "D1").fluentPut("voltage", 3);
        ThreadTask.adjustTime(reading, 2 * read.getSecond());
        // A time pushed a little past now is still written, unlike a reading a day ahead.
        assertNotNull(ThreadTask.createPointFromJson("WATER_METER", reading, PARAMS));
    }

    @Test
    void pointMapsFieldsTagsDeviceAndReadsShanghaiTime() {
        JSONObject reading = JSONObject.parseObject("{\"time\":\"2012-09-09 12:00:00\",\"deviceCode\":\"D1\","
                + "\"forwardFlow\":1.5,\"voltage\":3,\"unmapped\":\"x\"}");
        Point point = ThreadTask.createPointFromJson("WATER_METER", reading, PARAMS);
        // 12:00 in Shanghai is 04:00 UTC, or 1347163200 s, shown here in nanoseconds; the integer
        // 3 gets the i suffix and unmapped is dropped.
        assertEquals("water_meter,dev_id=D1 forward_flow=1.5,voltage=3i 1347163200000000000", point.lineProtocol());
    }

    @Test
    void futureOrUnmappedReadingsGiveNoPoint() {
        String tomorrow = LocalDate.now(ZoneId.of("Asia/Shanghai")).plusDays(1).atStartOfDay()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        assertNull(ThreadTask.createPointFromJson("WATER_METER",
                new JSONObject().fluentPut("time", tomorrow).fluentPut("deviceCode", "D1").fluentPut("voltage", 3), PARAMS));
        // No key in this reading matches PARAMS, so there is nothing to write.
        assertNull(ThreadTask.createPointFromJson("WATER_METER",
                new JSONObject().fluentPut("time", "2012-09-09 12:00:00").fluentPut("deviceCode", "D1").fluentPut("other", 3), PARAMS));
    }

    @Test
    void dateStringsConvertByLengthAndBadOnesGiveZero() {
        ZoneId zone = ZoneId.systemDefault();
        assertEquals(LocalDate.of(2026, 12, 17).atStartOfDay(zone).toInstant().toEpochMilli(),
                TimeTool.convertDateStr2UTC("2026-12-17"));
        assertEquals(LocalDateTime.of(2026, 12, 17, 0, 10, 1).atZone(zone).toInstant().toEpochMilli(),
                TimeTool.convertDateStr2UTC(" 2026-12-17 00:10:01 "));
        // Month 13 is not a valid date, so the result is 0.
        assertEquals(0, TimeTool.convertDateStr2UTC("2026-13-45"));
        assertTrue(TimeTool.convertDateStr2UTC("2026") > 0);
    }
}
