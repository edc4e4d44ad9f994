/*
 * Reads device lists per configured device type from a remote HTTP list endpoint and starts
 * periodic jobs over them. The public static settings (token, URLs, credentials, InfluxDbUtil,
 * deviceType array) are filled from outside and must all be set before checkOneMonth or
 * checkRealtimeData run, because checkApplicationParam gates both. Each of those two methods first
 * asks for one item to learn the total, then fetches up to 200 devices per page, merges the pages
 * and groups devices by collectionFrequency. checkOneMonth schedules a daily history task per
 * positive frequency, first at 02:10. checkRealtimeData schedules a repeating task per positive
 * frequency and also writes an .xlsx list per device type after 5 seconds and then every hour.
 * getDangyangToken only fetches the token object, and flushDefine reloads device kinds and type
 * definitions into the static lists.
 */
package io.github.quavator.gateway.bizmgr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.github.quavator.gateway.comtool.ThreadHistoryTask;
import io.github.quavator.gateway.comtool.ThreadPoolTaskTool;
import io.github.quavator.gateway.comtool.ThreadTask;
import io.github.quavator.gateway.comtool.TimeTool;
import io.github.quavator.gateway.dbdao.DBMgrProxy;
import io.github.quavator.gateway.dbdao.services.intef.DeviceKindService;
import io.github.quavator.gateway.dbdao.services.intef.TypeDefineService;
import io.github.quavator.gateway.utils.HttpUtil;
import io.github.quavator.gateway.utils.InfluxDbUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class KprDangyangWaterBizFun {

    //region 静态变量和方法
    private static final Logger log = LoggerFactory.getLogger(KprDangyangWaterBizFun.class);
    private static final String mStrClassName = KprDangyangWaterBizFun.class.getSimpleName();
    private static final String EMPTY_NULL = "NULL";

    /**
     * Both lists are replaced as a whole by flushDefine, not merged, so readers may see the old
     * list until it returns.
     */
    public static List<Map<String, Object>> deviceKindList = new ArrayList<>();
    public static List<Map<String, Object>> typeDefineList = new ArrayList<>();

    /**
     * The service is taken from the DBMgrProxy singleton on every call rather than cached here.
     */
    public static DeviceKindService deviceKindService(){
        return DBMgrProxy.getInstance().applyDeviceKindApi();
    }

    public static TypeDefineService typeDefineService(){
        return DBMgrProxy.getInstance().applyTypeDefineApi();
    }

    /**外部参数*/
    public static String dangyangToken = null;
    public static InfluxDbUtil influxDbUtil = null;
    /**
     * Array of JSON objects whose "key" string is the device type code; it is sent as the
     * deviceType query value and reused in task ids and Excel file names.
     */
    public static JSONArray deviceType = null;
    public static String username;
    public static String password;
    public static String tokenUrl;
    public static String realtimeDataListUrl;
    public static String hisDataListUrl;
    public static String listUrl;
    //endregion

    private static boolean checkApplicationParam(){
        // All nine settings must be present. If any is null or empty, both scheduling entry points
        // log an error and return before any HTTP call is made.
        if(deviceType == null || influxDbUtil == null || StringUtils.isEmpty(dangyangToken)
        ||StringUtils.isEmpty(realtimeDataListUrl) || StringUtils.isEmpty(hisDataListUrl)
        ||StringUtils.isEmpty(listUrl) || StringUtils.isEmpty(tokenUrl)
        || StringUtils.isEmpty(username) || StringUtils.isEmpty(password)){
            return false;
        }
        return true;
    }

    /**
     * 刷新
     */
    public static void flushDefine(){
        // Device kinds are loaded with empty condition maps and empty strings for the other
        // arguments.
        deviceKindList = deviceKindService().batchQueryWithsEx("", "", new HashMap<>(), new HashMap<>(), "", "");
        Map<String, Object> andWhere = new HashMap<>();
        // Only type definitions whose kind is 0 are loaded.
        andWhere.put("kind", 0);
        typeDefineList = typeDefineService().batchQueryWithsEx("", "", andWhere, new HashMap<>(), "", "");
    }

    /**
     * 获取token
     */
    public static JSONObject getDangyangToken(){
        String tokenStr;
        JSONObject resObj;
        JSONObject paramObj;
        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-type","application/json");
            // Every token request sends JSON with a fixed Tenant-Id header of 1.
            headers.put("Tenant-Id","1");
            paramObj = new JSONObject();
            paramObj.put("username", username);
            paramObj.put("password", password);
            tokenStr = HttpUtil.sendPost(tokenUrl, paramObj.toJSONString(), headers);
            resObj = JSONObject.parseObject(tokenStr);
            // Any code other than 0 yields null. If code is missing, unboxing the null Integer for
            // the comparison throws, and the catch below also turns that into null.
            if(resObj == null || resObj.getInteger("code") != 0){
                KprDangyangWaterBizFun.log.error("调用设备列表失败:" + tokenStr);
                return null;
            }
            // Returns the whole data object, not a token string; storing a token into
            // dangyangToken is left to the caller.
            return resObj.getJSONObject("data");
        } catch (Exception ex) {
            KprDangyangWaterBizFun.log.error("获取token数据异常:" + ex.getLocalizedMessage());
            return null;
        }
    }

    /**
     * 按采集频率调度历史数据任务，每天执行一次
     */
    public static void checkOneMonth() {
        JSONObject resObj;
        Map<String, String> paramsTotal;
        int nTotals, pageNum;
        Integer limit;
        Map<String, String> headers;
        try {
            if(!checkApplicationParam()) {
                KprDangyangWaterBizFun.log.error("获取配置参数错误");
                return;
            }
            headers = new HashMap<String, String>();
            // Every list request carries the current static dangyangToken as a Bearer token.
            headers.put("Authorization","Bearer " + dangyangToken);
            for (int i = 0; i < deviceType.size(); i++) {
                List<Map<String, Object>> totalList = new ArrayList<>();
                JSONObject itemType = deviceType.getJSONObject(i);
                paramsTotal = new HashMap<>();
                paramsTotal.put("pageNo", "1");
                // This first request asks for a single item only, to read the total count.
                paramsTotal.put("pageSize", "1");
                paramsTotal.put("deviceType", itemType.getString("key"));
                resObj = JSONObject.parseObject(HttpUtil.sendGet(listUrl, paramsTotal, headers));
                // A reply without "code" or "data" skips only this device type.
                if(resObj == null || resObj.getInteger("code") == null || resObj.getInteger("code") != 0 || resObj.getJSONObject("data") == null || resObj.getJSONObject("data").getJSONArray("list").isEmpty()){
                    continue;
                }
                nTotals = resObj.getJSONObject("data").getInteger("total");
                // Ceiling division into pages of 200: a total of 450 gives 2 + 1 = 3 pages, and
                // 400 gives exactly 2.
                pageNum = (nTotals % 200) == 0 ? (nTotals / 200) : ((nTotals / 200) + 1);
                limit = 200;
                // With one page the page size becomes the total itself. For example, a total of 37
                // gives one request with pageSize 37.
                if(pageNum <= 1) {
                    limit = nTotals;
                }
                for(int k = 1; k <= pageNum; k++) {
                    Map<String, String> paramsPage = new HashMap<>();
                    paramsPage.put("pageNo", String.valueOf(k));
                    paramsPage.put("pageSize", String.valueOf(limit));
                    paramsPage.put("deviceType", itemType.getString("key"));
                    resObj = JSONObject.parseObject(HttpUtil.sendGet(listUrl, paramsPage, headers));
                    // A failed page is logged and skipped while later pages are still fetched, so
                    // totalList can then lack some devices of this type.
                    if(resObj == null || resObj.getInteger("code") == null || resObj.getInteger("code") != 0 || resObj.getJSONObject("data") == null || resObj.getJSONObject("data").getJSONArray("list").isEmpty()){
                        KprDangyangWaterBizFun.log.error(TimeTool.convertUTC2DateStr(TimeTool.getCurMsUTC(), "yyyy-MM-dd HH:mm:ss") + "获取设备列表失败:" + itemType.getString("key") + ";" + (resObj == null ? null: resObj.toJSONString()) + ";param:" + JSON.toJSONString(paramsPage));
                        continue;
                    }
                    // The list is written back out to JSON and parsed again to obtain plain typed
                    // maps.
                    totalList.addAll(JSON.parseObject(resObj.getJSONObject("data").getJSONArray("list").toJSONString(),
                            new TypeReference<List<Map<String, Object>>>() {
                            }));
                }
                // Devices without a collectionFrequency are only printed to standard output, then
                // fall into group 0 below.
                List<Map<String, Object>> nullFrequencyList = totalList.stream()
                        .filter(map -> !map.containsKey("collectionFrequency") || map.get("collectionFrequency") == null)
                        .collect(Collectors.toList());
                nullFrequencyList.forEach(System.out::println);
                // A missing frequency maps to key 0. A value that is not an Integer throws
                // ClassCastException, which the outer catch handles, ending the loop for all
                // remaining device types.
                Map<Integer, List<Map<String, Object>>> groupedByFrequency = totalList.stream()
                        .collect(Collectors.groupingBy(map -> {
                            Object frequency = map.get("collectionFrequency");
                            return frequency == null ? 0 : (Integer) frequency;
                        }));
                // Each device type gets its own scheduler, sized to the number of distinct
                // frequencies, including group 0, which receives no task.
                ScheduledExecutorService scheduler = ThreadPoolTaskTool.createTaskScheduler(groupedByFrequency.keySet().size());
                for (Integer groupKey : groupedByFrequency.keySet()) {
                    String taskId = itemType.getString("key") + "_history_" + groupKey;
                    // Group 0 collects devices without a frequency and is never scheduled.
                    if(groupKey > 0) {
                        ThreadHistoryTask threadHistoryTask = new ThreadHistoryTask(taskId, groupKey, itemType.getString("key"), groupedByFrequency.get(groupKey));
                        // Both the initial delay from getInitialDelay and the 86400 period are in
                        // seconds, giving one run per day at about 02:10.
                        ThreadPoolTaskTool.scheduleHistoryTask(scheduler, taskId, threadHistoryTask, getInitialDelay(), 86400); // 每天执行一次
                    }
                }
            }
        }catch (Exception ex) {
            // One exception stops the whole loop, so device types after the failing one get no
            // tasks in this call.
            ex.printStackTrace();
            KprDangyangWaterBizFun.log.error(TimeTool.convertUTC2DateStr(TimeTool.getCurMsUTC(), "yyyy-MM-dd HH:mm:ss") + "获取历史数据异常:" + ex.getLocalizedMessage());
        }
    }

    /**
     * 计算初次执行的延迟时间
     */
    private static long getInitialDelay() {
        // Returns seconds until the next 02:10:00 local time. For example, at 01:00 it returns
        // 4200. At 03:00 it moves to the next day and returns 83400.
        Calendar now = Calendar.getInstance();
        Calendar nextRun = (Calendar) now.clone();

        // 设置目标时间为今天的 02:10
        nextRun.set(Calendar.HOUR_OF_DAY, 2);
        nextRun.set(Calendar.MINUTE, 10);
        nextRun.set(Calendar.SECOND, 0);
        nextRun.set(Calendar.MILLISECOND, 0);

        // 检查当前时间是否已经过了今天的 02:10
        if (now.after(nextRun)) {
            nextRun.add(Calendar.DAY_OF_MONTH, 1); // 如果过了，设置为明天的 02:10
        }

        // 计算延迟时间（秒）
        return (nextRun.getTimeInMillis() - now.getTimeInMillis()) / 1000;
    }

    /**
     * 启动实时数据采集任务和每小时的excel刷新
     */
    public static void checkRealtimeData() {
        JSONObject resObj;
        Map<String, String> paramsTotal;
        int nTotals, pageNum;
        Integer limit;
        Map<String, String> headers;

        try {
            if(!checkApplicationParam()) {
                KprDangyangWaterBizFun.log.error("获取配置参数错误");
                return;
            }
            headers = new HashMap<String, String>();
            headers.put("Authorization","Bearer " + dangyangToken);
            for (int i = 0; i < deviceType.size(); i++) {
                List<Map<String, Object>> totalList = new ArrayList<>();
                JSONObject itemType = deviceType.getJSONObject(i);
                paramsTotal = new HashMap<>();
                paramsTotal.put("pageNo", "1");
                paramsTotal.put("pageSize", "1");
                paramsTotal.put("deviceType", itemType.getString("key"));
                resObj = JSONObject.parseObject(HttpUtil.sendGet(listUrl, paramsTotal, headers));
                // Unlike checkOneMonth, a failed total request is logged here before the type is
                // skipped.
                if(resObj == null || resObj.getInteger("code") == null || resObj.getInteger("code") != 0 || resObj.getJSONObject("data") == null || resObj.getJSONObject("data").getJSONArray("list").isEmpty()){
                    KprDangyangWaterBizFun.log.error(TimeTool.convertUTC2DateStr(TimeTool.getCurMsUTC(), "yyyy-MM-dd HH:mm:ss") + "获取设备列表总数失败:" + itemType.getString("key") + ";" + (resObj == null ? null: resObj.toJSONString()) + ";param:" + JSON.toJSONString(paramsTotal));
                    continue;
                }
                nTotals = resObj.getJSONObject("data").getInteger("total");
                pageNum = (nTotals % 200) == 0 ? (nTotals / 200) : ((nTotals / 200) + 1);
                limit = 200;
                if(pageNum <= 1) {
                    limit = nTotals;
                }
                for(int k = 1; k <= pageNum; k++) {
                    Map<String, String> paramsPage = new HashMap<>();
                    paramsPage.put("pageNo", String.valueOf(k));
                    paramsPage.put("pageSize", String.valueOf(limit));
                    paramsPage.put("deviceType", itemType.getString("key"));
                    resObj = JSONObject.parseObject(HttpUtil.sendGet(listUrl, paramsPage, headers));
                    if(resObj == null || resObj.getInteger("code") == null || resObj.getInteger("code") != 0 || resObj.getJSONObject("data") == null || resObj.getJSONObject("data").getJSONArray("list").isEmpty()){
                        KprDangyangWaterBizFun.log.error(TimeTool.convertUTC2DateStr(TimeTool.getCurMsUTC(), "yyyy-MM-dd HH:mm:ss") + "获取设备列表失败:" + itemType.getString("key") + ";" + (resObj == null ? null: resObj.toJSONString()) + ";param:" + JSON.toJSONString(paramsPage));
                        continue;
                    }
                    totalList.addAll(
                            JSON.parseObject(resObj.getJSONObject("data").getJSONArray("list").toJSONString(),
                                    new TypeReference<List<Map<String, Object>>>() {
                                    }));
                }

                // 延迟 5 秒执行第一次小时任务
                Timer timer = new Timer();
                // One Timer, and with it one non-daemon thread, is created per device type. The
                // first run after 5000 ms writes the Excel file and then starts the hourly task
                // with zero delay, so the file is written twice in a row at startup.
                timer.schedule(new java.util.TimerTask() {
                    @Override
                    public void run() {
                        // totalList is the snapshot fetched in this call; the hourly refresh
                        // rewrites the same devices and does not fetch the list again.
                        createExcel(itemType.getString("key"), totalList);
                        // 然后每小时执行一次小时任务
                        scheduleHourlyTask(timer, itemType.getString("key"), totalList);
                    }
                }, 5000);

                /**按秒任务刷新*/
                Map<Integer, List<Map<String, Object>>> groupedByFrequency = totalList.stream()
                        .collect(Collectors.groupingBy(map -> {
                            Object frequency = map.get("collectionFrequency");
                            return frequency == null ? 0 : (Integer) frequency;
                        }));
                // As in checkOneMonth, there is one scheduler per device type, sized by the number
                // of distinct frequencies.
                ScheduledExecutorService scheduler = ThreadPoolTaskTool.createTaskScheduler(groupedByFrequency.keySet().size());
                for (Integer groupKey : groupedByFrequency.keySet()) {
                    // Task ids are the type key plus the frequency, without the "_history_" part
                    // used for history tasks, so the two kinds of task ids do not collide.
                    String taskId = itemType.getString("key") + "_" + groupKey;
                    if(groupKey > 0) {
                        ThreadTask threadTask = new ThreadTask(taskId, groupKey, itemType.getString("key"), groupedByFrequency.get(groupKey));
                        // The frequency value itself, which the Excel header labels as seconds, is
                        // passed as the repeat interval.
                        ThreadPoolTaskTool.scheduleSecTask(scheduler, taskId, threadTask, groupKey);
                    }
                }
            }
        }catch (Exception ex) {
            KprDangyangWaterBizFun.log.error(TimeTool.convertUTC2DateStr(TimeTool.getCurMsUTC(), "yyyy-MM-dd HH:mm:ss") + "获取实时数据异常:" + ex.getLocalizedMessage());
        }
    }

    /**
     * 按小时刷新excel
     */
    private static void scheduleHourlyTask(Timer timer,String key, List<Map<String, Object>> totalList) {
        // The hourly task runs on the Timer thread that called this method, so Excel writes for
        // one device type never overlap.
        TimerTask hourlyTask = new TimerTask() {
            @Override
            public void run() {
                createExcel(key, totalList);
            }
        };
        // 立即开始，每小时执行一次
        long delay = 0;
        long period = TimeTool.MS_ONE_HOUR; // 1小时
        // Fixed-rate scheduling starts right away, repeats every TimeTool.MS_ONE_HOUR milliseconds
        // and catches up on missed runs after delays.
        timer.scheduleAtFixedRate(hourlyTask, delay, period);
    }

    /**
     * Builds a sheet named after the device type, with an eight-column header and one row per
     * device map, then writes ./<deviceType>.xlsx relative to the working directory and replaces
     * any earlier file.
     */
    public static void createExcel(String deviceType, List<Map<String, Object>> totalList) {
        // 创建一个工作簿
        Workbook workbook = new XSSFWorkbook();  // 使用 XSSFWorkbook 生成 .xlsx 文件
        // 创建一个表
        Sheet sheet = workbook.createSheet(deviceType);
        Row headerRow = sheet.createRow(0);
        Cell cell = headerRow.createCell(0);
        cell.setCellValue("设备类型");
        Cell cell1 = headerRow.createCell(1);
        cell1.setCellValue("设备编号");
        Cell cell2 = headerRow.createCell(2);
        cell2.setCellValue("设备名称");
        Cell cell3 = headerRow.createCell(3);
        cell3.setCellValue("水厂名称");
        Cell cell4 = headerRow.createCell(4);
        cell4.setCellValue("是否启动");
        Cell cell5 = headerRow.createCell(5);
        cell5.setCellValue("经度");
        Cell cell6 = headerRow.createCell(6);
        cell6.setCellValue("纬度");
        Cell cell7 = headerRow.createCell(7);
        cell7.setCellValue("采集频率/秒");

        // Data rows start at index 1, directly under the header row 0.
        int k = 1;

        // A missing key is written as the text "null", because String.valueOf renders null that
        // way.
        for (Map<String, Object> map : totalList) {
            // 创建一个行
            Row row = sheet.createRow(k);
            // 创建一个单元格
            Cell cellData = row.createCell(0);
            // 设置单元格内容
            cellData.setCellValue(String.valueOf(map.get("deviceType")));

            Cell cellData1 = row.createCell(1);
            cellData1.setCellValue(String.valueOf(map.get("deviceCode")));

            Cell cellData2 = row.createCell(2);
            cellData2.setCellValue(String.valueOf(map.get("deviceName")));

            Cell cellData3 = row.createCell(3);
            cellData3.setCellValue(String.valueOf(map.get("waterworks")));

            Cell cellData4 = row.createCell(4);
            cellData4.setCellValue(String.valueOf(map.get("enableFlag")));

            Cell cellData5 = row.createCell(5);
            cellData5.setCellValue(String.valueOf(map.get("longitude")));

            Cell cellData6 = row.createCell(6);
            cellData6.setCellValue(String.valueOf(map.get("latitude")));

            Cell cellData7 = row.createCell(7);
            cellData7.setCellValue(String.valueOf(map.get("collectionFrequency")));

            // After each row, columns from 0 up to the map's key count minus one are auto-sized.
            // Which columns get sized therefore depends on how many fields the device map carries,
            // not on the eight columns written.
            for (int h = 0; h < map.keySet().size(); h++) {
                sheet.autoSizeColumn(h);
            }
            k += 1;
        }

        // 将工作簿写入到文件
        try (FileOutputStream fileOut = new FileOutputStream("./" + deviceType + ".xlsx")) {
            workbook.write(fileOut);
            // 成功信息
            System.out.println("Excel file generated successfully!");
        } catch (IOException e) {
            // Write failures are only printed and not rethrown, so the timer tasks keep running.
            e.printStackTrace();
        }

        // 关闭工作簿
        try {
            // Closing sits in its own try so it still runs after a failed write.
            workbook.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
