/*
 * Copies water customer records and daily meter readings from a remote SOAP service into three
 * local tables. init loads the endpoint and credentials from application.yml into static fields
 * and pages through the local config table. For each config row it asks the service for the
 * customer by user code, and for the meter's frozen day usage from yesterday to today. Rows
 * already present locally are queued for update by their uid, the rest are queued for insert with
 * a fresh prefixed UUID, and all queued writes run as batches after the loop. The three public
 * request methods read the shared static url, so init must have set it first; each posts an
 * envelope built by a matching private builder, cuts the JSON out of the result element and
 * returns its outData array or null.
 */
package io.github.quavator.gateway.comtool;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.github.quavator.gateway.dbdao.DBMgrProxy;
import io.github.quavator.gateway.dbdao.services.intef.XuChangCustomerMeterDayReadService;
import io.github.quavator.gateway.dbdao.services.intef.XuChangCustomerWaterConfigService;
import io.github.quavator.gateway.dbdao.services.intef.XuChangCustomerWaterInfoService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.YamlPropertiesFactoryBean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.remoting.RemoteAccessException;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Registered as a Spring configuration bean, but all state lives in static fields, so every
 * instance and the static request methods share one endpoint and one set of credentials.
 */
@Configuration
public class XuchangWaterConfig {
    private static final Logger log = LoggerFactory.getLogger(XuchangWaterConfig.class);
    /**
     * Endpoint for every SOAP request; it starts empty and init fills it from xuchang.url. While
     * it is still empty, new URL in the request methods throws, and they return null.
     */
    private static volatile String url = "";
    /**
     * Credentials sent in every envelope; init reads them from application.yml only while they are
     * still empty, so later calls keep the first values that were loaded.
     */
    private static volatile String user = "";
    private static volatile String pwd = "";

    /**
     * Each accessor asks the DBMgrProxy singleton for its service on every call rather than
     * keeping a reference.
     */
    private static XuChangCustomerWaterConfigService getXuChangCustomerWaterConfigApi() {
        return DBMgrProxy.getInstance().applyXuchangCustomerWaterConfigApi();
    }

    private static XuChangCustomerWaterInfoService getXuChangCustomerWaterInfoApi() {
        return DBMgrProxy.getInstance().applyXuchangCustomerWaterInfoApi();
    }

    private static XuChangCustomerMeterDayReadService getXuChangCustomerMeterDayReadApi() {
        return DBMgrProxy.getInstance().applyXuChangCustomerMeterDayReadApi();
    }

    /**
     * Runs one full sync pass. Every exception, from loading the configuration through the batch
     * writes, is caught at the end. All database work inside the loop is reads, so a failure
     * partway through the loop writes nothing to either table.
     */
    public void init() {

        try {
            // Reads application.yml from the classpath into flat properties, so nested keys appear
            // as dotted names such as xuchang.user.
            YamlPropertiesFactoryBean yaml = new YamlPropertiesFactoryBean();
            yaml.setResources(new Resource[]{new ClassPathResource("application.yml")});
            Properties properties = yaml.getObject();
            // A missing key stores null, and null still counts as empty, so the next call to init
            // tries to load that value again.
            if (StringUtils.isEmpty(user)) {
                user = properties.getProperty("xuchang.user");
            }
            if (StringUtils.isEmpty(pwd)) {
                pwd = properties.getProperty("xuchang.pwd");
            }
            if (StringUtils.isEmpty(url)) {
                url = properties.getProperty("xuchang.url");
            }

            List<Map<String, Object>> configList = new ArrayList<>();
            // Counts all config rows with no filters; zero or a negative count skips paging and
            // leaves configList empty, so the pass makes no requests and writes nothing.
            int nTotals = getXuChangCustomerWaterConfigApi().totalCountsEx("", null, null, "");
            if (nTotals > 0) {
                // Ceiling division into pages of 3000: for 7000 rows, 7000 % 3000 is 1000, so
                // pageNum is 2 + 1 = 3, with offsets 0, 3000 and 6000.
                int pageNum = nTotals % 3000 == 0 ? nTotals / 3000 : nTotals / 3000 + 1;
                Integer limit = 3000;
                // With a single page the limit shrinks to the exact total; for example, 2500 rows
                // are read as one page of 2500 at offset 0.
                if (pageNum <= 1) {
                    limit = nTotals;
                }
                for (int i = 0; i < pageNum; i++) {
                    Integer offset = i * limit;
                    // Pages are read in id DESC order, and an empty page is skipped instead of
                    // ending the loop.
                    List<Map<String, Object>> arrTmpDbs = getXuChangCustomerWaterConfigApi().listAllWiths(limit, offset, null, null, "id DESC", "");
                    if (!CollectionUtils.isEmpty(arrTmpDbs)) {
                        configList.addAll(arrTmpDbs);
                    }
                }
            }
            // Dates go to the remote service as yyyy-MM-dd.
            final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            // Each insert list holds complete rows with new uids. Each update list is paired by
            // index with a where list that holds the matching row's key, so the two must always be
            // appended together.
            final List<Map<String, Object>> dataMaps = new ArrayList<>();
            final List<Map<String, Object>> upDataMaps = new ArrayList<>();
            final List<Map<String, Object>> upAndWheres = new ArrayList<>();
            final List<Map<String, Object>> dayReadDataMaps = new ArrayList<>();
            final List<Map<String, Object>> dayReadUpDataMaps = new ArrayList<>();
            final List<Map<String, Object>> dayReadUpAndWheres = new ArrayList<>();
            JSONArray userArray;
            for (final Map<String, Object> map : configList) {
                // A missing or empty user_code is sent as an empty string rather than skipped, so
                // every config row costs one user lookup.
                userArray = XuchangWaterConfig.getUserInfo(user, pwd, !StringUtils.isEmpty(map.get("user_code")) ? map.get("user_code").toString() : "");
                if (userArray != null && userArray.size() > 0) {
                    // Only the first entry of outData is used, and any further matches are
                    // ignored.
                    final JSONObject userObj = JSONObject.parseObject(userArray.get(0).toString());
                    final Map<String, Object> andWheres = new HashMap<>();
                    andWheres.put("meter_addr", userObj.getString("meterAddr"));
                    // Checks whether the customer exists by meter address alone, reading at most
                    // one row (limit 1, offset 0).
                    List<Map<String, Object>> userListRes = getXuChangCustomerWaterInfoApi().listAllWiths(1, 0, andWheres, null, "", "");
                    if (CollectionUtils.isEmpty(userListRes)) {
                        // New customer: uid is UI followed by a random UUID, and gis is copied
                        // from the local config row, not from the remote answer.
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("uid", "UI" + UUID.randomUUID());
                        dataMap.put("user_code", userObj.getString("usercode"));
                        dataMap.put("user_name", userObj.getString("username"));
                        dataMap.put("door_plate", userObj.getString("doorplate"));
                        dataMap.put("address", userObj.getString("address"));
                        dataMap.put("meter_addr", userObj.getString("meterAddr"));
                        dataMap.put("meter_type_name", userObj.getString("meterTypeName"));
                        dataMap.put("phone", userObj.getString("phone"));
                        dataMap.put("reserve", userObj.getString("reserve"));
                        dataMap.put("remnant", userObj.getString("remnant"));
                        dataMap.put("gis", map.get("gis"));
                        dataMap.put("territory", userObj.getString("territory"));
                        dataMaps.add(dataMap);
                    } else {
                        // Existing customer: the same fields are queued without a uid, and the
                        // where map carries only the uid of the first matching row.
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("user_code", userObj.getString("usercode"));
                        dataMap.put("user_name", userObj.getString("username"));
                        dataMap.put("door_plate", userObj.getString("doorplate"));
                        dataMap.put("address", userObj.getString("address"));
                        dataMap.put("meter_addr", userObj.getString("meterAddr"));
                        dataMap.put("meter_type_name", userObj.getString("meterTypeName"));
                        dataMap.put("phone", userObj.getString("phone"));
                        dataMap.put("reserve", userObj.getString("reserve"));
                        dataMap.put("remnant", userObj.getString("remnant"));
                        dataMap.put("gis", map.get("gis"));
                        dataMap.put("territory", userObj.getString("territory"));

                        Map<String, Object> aw = new HashMap<>();
                        aw.put("uid", userListRes.get(0).get("uid"));
                        upAndWheres.add(aw);
                        upDataMaps.add(dataMap);
                    }
                }

                // The day-read step runs for every config row, even when the user lookup above
                // returned nothing.
                final LocalDateTime now = LocalDateTime.now();
                // Asks for usage from yesterday to today by the config row's meter_addr, which is
                // sent as an empty string when null, on page 1 with up to 1000 entries; if now is
                // day D, beginDate is D minus one day and endDate is D.
                JSONArray dayReadArray = XuchangWaterConfig.getFreezeDayDosage(user, pwd, now.minusDays(1L).format(formatter), now.format(formatter), String.valueOf(map.get("meter_addr") == null ? "" : map.get("meter_addr")), 1, 1000);
                if (dayReadArray != null && dayReadArray.size() > 0) {
                    // As with the user lookup, only the first returned entry is stored.
                    final JSONObject dayReadObj = JSONObject.parseObject(dayReadArray.get(0).toString());
                    final Map<String, Object> andWheres = new HashMap<>();
                    // A row counts as existing when its meter_addr and insert_date (converted to UTC
                    // by TimeTool) both match.
                    andWheres.put("meter_addr", dayReadObj.getString("meterAddr"));
                    andWheres.put("insert_date", TimeTool.convertDateStr2UTC(dayReadObj.getString("insertDate")));
                    List<Map<String, Object>> dayReadRes = getXuChangCustomerMeterDayReadApi().listAllWiths(1, 0, andWheres, null, "", "");
                    if (CollectionUtils.isEmpty(dayReadRes)) {
                        // New reading: uid is UR followed by a random UUID, and the numeric
                        // readings are stored as the strings the service sent.
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("uid", "UR" + UUID.randomUUID());
                        dataMap.put("meter_addr", dayReadObj.getString("meterAddr"));
                        dataMap.put("begin_date", dayReadObj.getString("beginDate"));
                        dataMap.put("freeze_date", dayReadObj.getString("freezeDate"));
                        dataMap.put("begin_number", dayReadObj.getString("beginNumber"));
                        dataMap.put("end_number", dayReadObj.getString("endNumber"));
                        dataMap.put("use_number", dayReadObj.getString("useNumber"));
                        dataMap.put("insert_date", TimeTool.convertDateStr2UTC(dayReadObj.getString("insertDate")));
                        dayReadDataMaps.add(dataMap);
                    } else {
                        // Existing reading: the numbers are converted with getDoubleValue, which
                        // gives 0 for an absent field, and insert_date is left out of the updated
                        // values.
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("meter_addr", dayReadObj.getString("meterAddr"));
                        dataMap.put("begin_date", dayReadObj.getString("beginDate"));
                        dataMap.put("freeze_date", dayReadObj.getString("freezeDate"));
                        dataMap.put("begin_number", dayReadObj.getDoubleValue("beginNumber"));
                        dataMap.put("end_number", dayReadObj.getDoubleValue("endNumber"));
                        dataMap.put("use_number", dayReadObj.getDoubleValue("useNumber"));
                        // The update is keyed by both the stored uid and the stored insert_date,
                        // taken exactly as read back from the table.
                        Map<String, Object> aw = new HashMap<>();
                        aw.put("uid", dayReadRes.get(0).get("uid"));
                        aw.put("insert_date", dayReadRes.get(0).get("insert_date"));
                        dayReadUpDataMaps.add(dataMap);
                        dayReadUpAndWheres.add(aw);
                    }
                }
            }
            // Customer inserts run before customer updates; when both lists are non-empty, nRes
            // ends up holding only the update count.
            int nRes = 0;
            if (!CollectionUtils.isEmpty(dataMaps)) {
                nRes = getXuChangCustomerWaterInfoApi().batchInserts(dataMaps);
            }
            if (!CollectionUtils.isEmpty(upDataMaps)) {
                nRes = getXuChangCustomerWaterInfoApi().batchUpdates(upDataMaps, upAndWheres);
            }
            // Success lines start with 0 and the error line in the catch starts with 2, each
            // followed by the class name.
            log.info("0" + "XuchangWaterConfig" + String.format("XuchangWaterInfo_Success nRes: %s====>", nRes));

            // Day readings follow the same order, inserts then updates, and nReadRes likewise
            // keeps the count from the last batch that ran.
            int nReadRes = 0;
            if (!CollectionUtils.isEmpty(dayReadDataMaps)) {
                nReadRes = getXuChangCustomerMeterDayReadApi().batchInserts(dayReadDataMaps);
            }
            if (!CollectionUtils.isEmpty(dayReadUpDataMaps)) {
                nReadRes = getXuChangCustomerMeterDayReadApi().batchUpdates(dayReadUpDataMaps, dayReadUpAndWheres);
            }
            log.info("0" + "XuchangWaterConfig" + String.format("XuchangMeterDayRead_Success nReadRes: %s====>", nReadRes));

        } catch (Exception ex) {
            // init returns normally either way, so the stack trace and this error line are the
            // only record of a failed pass.
            ex.printStackTrace();
            log.error("2" + "XuchangWaterConfig" + String.format("XuchangWater_Error errorMsg: %s====>", ex.getLocalizedMessage()));
        }
    }

    /**
     * Fetches current readings by posting an NBIoT_GetReadNowData envelope to the shared url. It
     * returns the outData array when outResult is 1 and null otherwise, and every exception is
     * caught inside the method and turned into a null return.
     */
    @Retryable(value = RemoteAccessException.class, maxAttempts = 3, backoff = @Backoff(delay = 200, multiplier = 1))
    public static JSONArray creatPostAndTransData(String user, String pwd, int orderType, String meterAddr, int page, int pageSize) {
        String line = "";
        StringBuffer resultStringBuffer = new StringBuffer();
        OutputStreamWriter out = null;
        try {
            // Each call opens a fresh connection to the static url that init set.
            URL realUrl = new URL(url);
            URLConnection urlConnection = realUrl.openConnection();

            String xmlInfo = XuchangWaterConfig.getGetReadNowDataXmlInfo(user, pwd, orderType, meterAddr, page, pageSize);
            // The envelope is encoded here only to measure it: Content-length is the UTF-8 byte
            // count, which matches what the UTF-8 writer sends, not the character count.
            byte[] xmlInfoBytes = xmlInfo.getBytes(StandardCharsets.UTF_8);

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            urlConnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            urlConnection.setRequestProperty("Content-length", String.valueOf(xmlInfoBytes.length));
            // The body must be fully written and the writer closed before getInputStream, which
            // completes the request and waits for the response.
            out = new OutputStreamWriter(urlConnection.getOutputStream(), StandardCharsets.UTF_8);
            out.write(xmlInfo);
            out.flush();
            out.close();
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // Lines are joined with no separator, so the whole reply becomes one string and line
            // breaks inside the JSON are dropped.
            line = bufferedReader.readLine();
            while (line != null) {
                resultStringBuffer.append(line);
                line = bufferedReader.readLine();
            }
            bufferedReader.close();

            // the JSON payload sits between the result tags; skip past the opening tag
            final int beginIndex = resultStringBuffer.indexOf("<NBIoT_GetReadNowDataResult>") + 28;
            // The offset 28 added above is the length of the opening tag
            // <NBIoT_GetReadNowDataResult>. The end comes from lastIndexOf, so the slice runs to
            // the final closing tag; if that tag is absent, lastIndexOf returns -1, substring
            // throws, and the method returns null.
            final int endIndex = resultStringBuffer.lastIndexOf("</NBIoT_GetReadNowDataResult>");
            final String jsonString = resultStringBuffer.toString().substring(beginIndex, endIndex);
            JSONObject result = JSONObject.parseObject(jsonString);
            // An outResult of "1" means success; any other value, including a missing one, logs
            // the service's outMsg and leaves the return value null.
            final String outResult = result.getString("outResult");
            JSONArray jsonArray = null;
            if (!StringUtils.isEmpty(outResult) && "1".equals(outResult)) {
                jsonArray = result.getJSONArray("outData");
            } else {
                log.error("waterErrorCode:" + outResult + ";" + "waterErrorMsg:" + result.getString("outMsg"));
            }
            return jsonArray;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing again here covers a failure while writing, before the close inside the try;
            // closing a writer that is already closed has no effect.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same request cycle as creatPostAndTransData with an NBIoT_GetFreezeDayDosage
     * envelope; init calls it with beginDate and endDate already formatted as yyyy-MM-dd.
     */
    @Retryable(value = RemoteAccessException.class, maxAttempts = 3, backoff = @Backoff(delay = 200, multiplier = 1))
    public static JSONArray getFreezeDayDosage(String user, String pwd, String beginDate, String endDate, String meterAddr, int page, int pageSize) {
        String line = "";
        StringBuffer resultStringBuffer = new StringBuffer();
        OutputStreamWriter out = null;
        try {
            URL realUrl = new URL(url);
            URLConnection urlConnection = realUrl.openConnection();

            String xmlInfo = XuchangWaterConfig.getGetFreezeDayDosageXmlInfo(user, pwd, beginDate, endDate, meterAddr, page, pageSize);
            byte[] xmlInfoBytes = xmlInfo.getBytes(StandardCharsets.UTF_8);

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            urlConnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // Content-length again counts the UTF-8 bytes of the envelope, matching the UTF-8
            // writer below.
            urlConnection.setRequestProperty("Content-length", String.valueOf(xmlInfoBytes.length));
            out = new OutputStreamWriter(urlConnection.getOutputStream(), StandardCharsets.UTF_8);
            out.write(xmlInfo);
            out.flush();
            out.close();
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            line = bufferedReader.readLine();
            while (line != null) {
                resultStringBuffer.append(line);
                line = bufferedReader.readLine();
            }
            bufferedReader.close();

            // the JSON payload sits between the result tags; skip past the opening tag
            final int beginIndex = resultStringBuffer.indexOf("<NBIoT_GetFreezeDayDosageResult>") + 32;
            // The offset 32 above is the length of <NBIoT_GetFreezeDayDosageResult>; as in the
            // other methods, a missing closing tag makes substring throw, and the method yields
            // null.
            final int endIndex = resultStringBuffer.lastIndexOf("</NBIoT_GetFreezeDayDosageResult>");
            final String jsonString = resultStringBuffer.toString().substring(beginIndex, endIndex);
            JSONObject result = JSONObject.parseObject(jsonString);
            final String outResult = result.getString("outResult");
            JSONArray jsonArray = null;
            // The success test matches the other request methods: only an outResult of "1" returns
            // outData.
            if (!StringUtils.isEmpty(outResult) && "1".equals(outResult)) {
                jsonArray = result.getJSONArray("outData");
            } else {
                log.error("waterErrorCode:" + outResult + ";" + "waterErrorMsg:" + result.getString("outMsg"));
            }
            return jsonArray;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up a customer by user code with the same request cycle. init reads only the first
     * element, and from it the fields usercode, username, doorplate, address, meterAddr,
     * meterTypeName, phone, reserve, remnant and territory.
     */
    @Retryable(value = RemoteAccessException.class, maxAttempts = 3, backoff = @Backoff(delay = 200, multiplier = 1))
    public static JSONArray getUserInfo(String user, String pwd, String userCode) {
        String line = "";
        StringBuffer resultStringBuffer = new StringBuffer();
        OutputStreamWriter out = null;
        try {
            URL realUrl = new URL(url);
            URLConnection urlConnection = realUrl.openConnection();

            String xmlInfo = XuchangWaterConfig.getGetUserInfoXML(user, pwd, userCode);
            byte[] xmlInfoBytes = xmlInfo.getBytes(StandardCharsets.UTF_8);

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            urlConnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            urlConnection.setRequestProperty("Content-length", String.valueOf(xmlInfoBytes.length));
            out = new OutputStreamWriter(urlConnection.getOutputStream(), StandardCharsets.UTF_8);
            out.write(xmlInfo);
            out.flush();
            out.close();
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            line = bufferedReader.readLine();
            while (line != null) {
                resultStringBuffer.append(line);
                line = bufferedReader.readLine();
            }
            bufferedReader.close();

            // the JSON payload sits between the result tags; skip past the opening tag
            final int beginIndex = resultStringBuffer.indexOf("<NBIoT_GetUserInfoResult>") + 25;
            // The offset 25 above is the length of the opening tag <NBIoT_GetUserInfoResult>.
            final int endIndex = resultStringBuffer.lastIndexOf("</NBIoT_GetUserInfoResult>");
            final String jsonString = resultStringBuffer.toString().substring(beginIndex, endIndex);
            JSONObject result = JSONObject.parseObject(jsonString);
            final String outResult = result.getString("outResult");
            JSONArray jsonArray = null;
            // A null return, whether from an exception or an outResult other than 1, makes init
            // skip the customer write for that config row.
            if (!StringUtils.isEmpty(outResult) && "1".equals(outResult)) {
                jsonArray = result.getJSONArray("outData");
            } else {
                log.error("waterErrorCode:" + outResult + ";" + "waterErrorMsg:" + result.getString("outMsg"));
            }
            return jsonArray;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the envelope for the current-reading request. String values pass through escapeXml,
     * so characters such as & or < cannot break the XML; the int paging values are inserted as
     * plain numbers.
     */
    private static String getGetReadNowDataXmlInfo(String user, String pwd, int orderType, String meterAddr, int page, int pageSize) {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        stringBuilder.append("<soap:Envelope xmlns:xsi=\"http:/www.w3.org/201/XMLschema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLschema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        stringBuilder.append("    <soap:Body>");
        stringBuilder.append("        <NBIoT_GetReadNowData xmlns=\"http://www.suntront.com/\">");
        stringBuilder.append("            <user>" + escapeXml(user) + "</user>");
        stringBuilder.append("            <pwd>" + escapeXml(pwd) + "</pwd>");
        stringBuilder.append("            <pageSize>" + pageSize + "</pageSize>");
        stringBuilder.append("            <currentPageIndex>" + page + "</currentPageIndex>");
        // OrderType is written as the caller passed it; this builder does not check its range.
        stringBuilder.append("            <OrderType>" + orderType + "</OrderType>");
        stringBuilder.append("            <meterAddr>" + escapeXml(meterAddr) + "</meterAddr>");
        stringBuilder.append("        </NBIoT_GetReadNowData>");
        stringBuilder.append("    </soap:Body>");
        stringBuilder.append("</soap:Envelope>");
        return stringBuilder.toString();
    }

    /**
     * Builds the envelope for frozen day usage, with the paging fields first, then the meter
     * address, then the begin and end dates.
     */
    private static String getGetFreezeDayDosageXmlInfo(String user, String pwd, String beginDate, String endDate, String meterAddr, int page, int pageSize) {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        stringBuilder.append("<soap:Envelope xmlns:xsi=\"http:/www.w3.org/201/XMLschema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLschema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        stringBuilder.append("    <soap:Body>");
        stringBuilder.append("        <NBIoT_GetFreezeDayDosage xmlns=\"http://www.suntront.com/\">");
        stringBuilder.append("            <user>" + escapeXml(user) + "</user>");
        stringBuilder.append("            <pwd>" + escapeXml(pwd) + "</pwd>");
        stringBuilder.append("            <pageSize>" + pageSize + "</pageSize>");
        // currentPageIndex receives page unchanged; init asks only for page 1.
        stringBuilder.append("            <currentPageIndex>" + page + "</currentPageIndex>");
        stringBuilder.append("            <meterAddr>" + escapeXml(meterAddr) + "</meterAddr>");
        stringBuilder.append("            <beginDate>" + escapeXml(beginDate) + "</beginDate>");
        stringBuilder.append("            <endDate>" + escapeXml(endDate) + "</endDate>");
        stringBuilder.append("        </NBIoT_GetFreezeDayDosage>");
        stringBuilder.append("    </soap:Body>");
        stringBuilder.append("</soap:Envelope>");
        return stringBuilder.toString();
    }

    /**
     * Builds the envelope for a user lookup with only the credentials and the user code; an empty
     * user code is sent as an empty element.
     */
    private static String getGetUserInfoXML(String user, String pwd, String userCode) {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        stringBuilder.append("<soap:Envelope xmlns:xsi=\"http:/www.w3.org/201/XMLschema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLschema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        stringBuilder.append("    <soap:Body>");
        stringBuilder.append("        <NBIoT_GetUserInfo xmlns=\"http://www.suntront.com/\">");
        stringBuilder.append("            <user>" + escapeXml(user) + "</user>");
        stringBuilder.append("            <pwd>" + escapeXml(pwd) + "</pwd>");
        stringBuilder.append("            <userCode>" + escapeXml(userCode) + "</userCode>");
        stringBuilder.append("        </NBIoT_GetUserInfo>");
        stringBuilder.append("    </soap:Body>");
        stringBuilder.append("</soap:Envelope>");
        return stringBuilder.toString();
    }

    // escapes text placed inside SOAP elements; null stays "null" as with plain concatenation
    private static String escapeXml(String value) {
        // '&' is replaced first so the entities added by the later replacements are not escaped
        // again; for example "<" becomes "&lt;", not "&amp;lt;".
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
