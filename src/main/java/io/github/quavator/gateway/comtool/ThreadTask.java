/*
 * Polls the latest reading of each listed device from an HTTP endpoint, snaps its time to the
 * collection grid, and writes the readings to InfluxDB as points. run makes one request per
 * device, keeps only the first element of each response list, and passes it through adjustTime. It
 * writes the collected readings only after every device has been queried. Points are built the
 * same way as in ThreadHistoryTask: createPointFromJson takes the timestamp from
 * convertToNanoTimestamp and the fields from processField. The field list and measurement name are
 * looked up by device type in KprBaseInitFun.
 */
package io.github.quavator.gateway.comtool;

import com.alibaba.fastjson.JSONObject;

import io.github.quavator.gateway.bizmgr.KprDangyangWaterBizFun;
import io.github.quavator.gateway.bizmgr.baseInit.KprBaseInitFun;
import io.github.quavator.gateway.utils.HttpUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.influxdb.dto.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each run is a single poll of every device in the list, with no paging and no time window in the
 * request.
 */
public class ThreadTask implements Runnable {
    private final static Logger log = LoggerFactory.getLogger(ThreadTask.class);
    private final String taskId;
    /**
     * Grid step in seconds that adjustTime snaps reading times to.
     */
    private final Integer collectionFrequency;
    private String deviceType;
    private List<Map<String, Object>> deviceList = new ArrayList<>();


    /**
     * 创建任务
     *
     * @param taskId
     * @param collectionFrequency
     */
    public ThreadTask(String taskId, Integer collectionFrequency, String deviceType, List<Map<String, Object>> deviceList) {
        this.taskId = taskId;
        this.collectionFrequency = collectionFrequency;
        this.deviceType = deviceType;
        this.deviceList = deviceList;
    }

    @Override
    public void run() {
        try {
            // 加入实时队列
            List<JSONObject> deviceRealtimeDataList = new ArrayList<>();
            for (Map<String, Object> map : deviceList) {
                JSONObject devicerealtimeDataTotal = null;
                try {
                    Map<String, String> paramRealtime = new HashMap<>();
                    paramRealtime.put("deviceType", deviceType);
                    paramRealtime.put("deviceCode", String.valueOf(map.get("deviceCode")));
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + KprDangyangWaterBizFun.dangyangToken);
                    // A failure while sending or parsing is logged here and leaves the response
                    // null, so the check below logs this device as failed and moves on to the next
                    // one.
                    devicerealtimeDataTotal = JSONObject.parseObject(HttpUtil.sendGet(KprDangyangWaterBizFun.realtimeDataListUrl, paramRealtime, headers));
                } catch (Exception ex) {
                    log.error("任务线程" + taskId + " 调用异常:" + ex.getLocalizedMessage());
                }
                try {
                    // A device is skipped when the response is missing, its code is not 0, or its
                    // data list is absent or empty. The other devices are still polled.
                    if (devicerealtimeDataTotal == null || devicerealtimeDataTotal.getInteger("code") != 0
                            || devicerealtimeDataTotal.getJSONObject("data") == null
                            || devicerealtimeDataTotal.getJSONObject("data").getJSONArray("list") == null
                            || devicerealtimeDataTotal.getJSONObject("data").getJSONArray("list").isEmpty()) {
                        log.error("任务线程" + taskId + " 执行设备" + map.get("deviceCode") + "失败:" + (devicerealtimeDataTotal == null ? null : devicerealtimeDataTotal.toJSONString()));
                        continue;
                    }
                    // Only the first list element is used as the current reading, and any further
                    // elements are ignored.
                    JSONObject deviceRealtimeData = devicerealtimeDataTotal.getJSONObject("data").getJSONArray("list").getJSONObject(0);
                    //对时间做调整
                    adjustTime(deviceRealtimeData, collectionFrequency);
                    //加入待写入influxdb的列表
                    deviceRealtimeDataList.add(deviceRealtimeData);
                } catch (Exception ex) {
                    // Reached when, for example, the reading's time does not parse. The full
                    // response is logged and only this device is skipped.
                    log.error("任务线程" + taskId + " " + map.get("deviceCode") + "查询异常:" + ex.getLocalizedMessage() + ";resJson:" + devicerealtimeDataTotal.toJSONString());
                }
            }
            // Looked up once per run, and the same field list serves every reading of this device
            // type.
            List<String> params = KprBaseInitFun.getInstance().dangyangParams.get(deviceType);
            // 遍历列表并将每个数据点插入到 InfluxDB
            for (JSONObject jsonObject : deviceRealtimeDataList) {
                Point pointNanos = createPointFromJson(deviceType, jsonObject, params);
                // A null point, from a future time, no mapped field or a failed build, is skipped
                // and not written.
                if (pointNanos != null)
                    KprDangyangWaterBizFun.influxDbUtil.insert(pointNanos);
            }
        } catch (Exception ex) {
            // 当调用后台服务的时候，发生异常（断网、断电、服务关闭等），会打印出异常堆。该部分错误一般不影响应用的正常运行，但一定程度上影响了数据的正确性。
            ex.printStackTrace();
        }
    }


    /**
     * Builds the point with the device type's measurement, the dev_id tag from deviceCode and a
     * nanosecond time. It returns null when the time is in the future, no key maps to a field, or
     * build throws.
     */
    public static Point createPointFromJson(String deviceType, JSONObject jsonObject, List<String> params) {
        // 提取时间戳，并转换为纳秒
        //2012-09-09 12:00:00
        long nanoTimestamp = convertToNanoTimestamp(jsonObject.getString("time"));
        if (nanoTimestamp == 0)
            return null;

        // 创建 Measurement 和 Tags 的 PointBuilder 实例
        Point.Builder pointBuilder = Point.measurement(KprBaseInitFun.getInstance().measurementMap.get(deviceType))
                .tag("dev_id", jsonObject.getString("deviceCode"))
                .time(nanoTimestamp, TimeUnit.NANOSECONDS);  // 使用纳秒时间戳

        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            String key = entry.getKey();
            // These keys become the timestamp and the tag, not fields.
            if (key.equals("time") || key.equals("deviceCode"))
                continue;
            // 使用单独的处理方法来处理不同类型的字段
            processField(pointBuilder, key, entry.getValue(), params);
        }
        // When every key missed the field list, the method returns null here without calling
        // build.
        if (!pointBuilder.hasFields()) {
            return null;
        }
        // 构建Point
        try {
            return pointBuilder.build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * With params ["temp___t", "flow"], key temp becomes field t, key flow stays flow, and key
     * level is dropped. A key matching any part of an entry is written under that entry's second
     * part, or under its only part.
     */
    private static void processField(Point.Builder pointBuilder, String key, Object value, List<String> params) {
        if (value == null) {
            return;
        }
        List<String[]> newParams = params.stream().map(s -> s.split("___")).collect(Collectors.toList());
        for (String[] names : newParams) {
            boolean exists = Arrays.asList(names).contains(key);
            if (!exists) {
                continue;
            }
            String newKey = names.length > 1 ? names[1] : names[0];
            // Integer, Long, Boolean and String values keep their type as fields. Decimals become
            // double, and any other value is stored as its string form.
            if (value instanceof Integer) {
                pointBuilder.addField(newKey, (Integer) value);
            } else if (value instanceof Long) {
                pointBuilder.addField(newKey, (Long) value);
            } else if (value instanceof Boolean) {
                pointBuilder.addField(newKey, (Boolean) value);
            } else if (value instanceof String) {
                pointBuilder.addField(newKey, (String) value);
            } else if (value instanceof BigDecimal) {
                pointBuilder.addField(newKey, ((BigDecimal) value).doubleValue());
            } else {
                pointBuilder.addField(newKey, String.valueOf(value)); // Treat as string if type is unknown
            }
            break;
        }
    }


    /**
     * Interprets the text as Asia/Shanghai local time (UTC+8), so 2012-09-09 12:00:00 gives the
     * instant 2012-09-09T04:00:00Z, expressed in nanoseconds since the epoch.
     */
    private static long convertToNanoTimestamp(String dateTimeString) {
        // 定义时间字符串的格式
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        // 将时间字符串转换为 LocalDateTime 对象
        LocalDateTime dateTime = LocalDateTime.parse(dateTimeString, formatter);

        // 定义时区为上海
        ZoneId shanghaiZoneId = ZoneId.of("Asia/Shanghai");

        // 将 LocalDateTime 对象根据上海时区转换为 ZonedDateTime 对象
        ZonedDateTime zonedDateTime = dateTime.atZone(shanghaiZoneId);

        // 获取 ZonedDateTime 转换为 UTC 时区的 Instant 对象
        Instant instant = zonedDateTime.toInstant();

        long nanosecondsSinceEpoch = ChronoUnit.NANOS.between(Instant.EPOCH, instant);

        // 获取当前时间并转换为纳秒时间戳
        long currentTimeNanos = System.currentTimeMillis() * 1_000_000;  // 将毫秒转换为纳秒

        // 比较采样数据时间与当前时间
        if (nanosecondsSinceEpoch > currentTimeNanos) {
            // 0 serves as the skip marker, so a reading stamped after the current wall clock never
            // reaches InfluxDB.
            return 0; //不打入当前时间之后的数据
        }

        // 输出时间戳，纳秒为单位
        return nanosecondsSinceEpoch;
    }

    // 定义输出时间格式
    private static final SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Aligns the seconds to the nearest multiple of collectionFrequency inside the minute. With
     * 10, 12:00:14 becomes 12:00:10 and 12:00:56 becomes 12:01:00, because 60 s carries into the
     * next minute; a time rounded up past the current Shanghai time goes back one step instead.
     */
    public static void adjustTime(JSONObject deviceRealtimeData, int collectionFrequency) {
        // 获取时间字段
        String timeString = deviceRealtimeData.getString("time");

        // 定义时间格式
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        // 将时间字符串转换为 LocalDateTime 对象
        LocalDateTime originalTime = LocalDateTime.parse(timeString, formatter);
        // 获取当前秒数
        long seconds = originalTime.getSecond();
        // 获取抽样时间
        long adjustedSeconds = Math.round((double) seconds / collectionFrequency) * collectionFrequency;
        // 四舍五入时间到最近的采样秒数
        LocalDateTime adjustedTime = originalTime.truncatedTo(ChronoUnit.MINUTES).plusSeconds(adjustedSeconds);
        // 向上取整后晚于当前(上海)时间的，取前一个采样点
        if (adjustedTime.isAfter(LocalDateTime.now(ZoneId.of("Asia/Shanghai")))) {
            // With frequency 30 and a current time of 12:00:50, a reading at 12:00:48 rounds to
            // 12:01:00, which is past now, so it becomes 12:00:30.
            adjustedTime = adjustedTime.minusSeconds(collectionFrequency);
        }

        // 更新 JSON 对象中的时间字段
        deviceRealtimeData.put("time", adjustedTime.format(formatter));
    }
}
