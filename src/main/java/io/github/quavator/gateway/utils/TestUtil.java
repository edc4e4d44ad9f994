package io.github.quavator.gateway.utils;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.influxdb.InfluxDB;
import org.influxdb.InfluxDBFactory;
import org.influxdb.dto.Point;
import org.influxdb.dto.Query;
import org.influxdb.dto.QueryResult;

/**
 * Standalone demo with its own main. It is not a Spring bean and shares nothing with InfluxDbUtil.
 */
public class TestUtil {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void main(String[] args) throws Exception {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("time", "2024-09-03 09:54:00");
        // The parse result is discarded. The call only checks that the string fits the pattern,
        // and a ParseException ends main.
        dateFormat.parse(jsonObject.getString("time"));

        // Step 1: Connect to InfluxDB
        String serverURL = "http://localhost:8086";  // 修改为你的InfluxDB服务器地址
        String username = "admin";  // 默认管理员用户名
        String password = "yourpassword";  // 默认管理员密码
        String database = "mydb";  // 你要使用的数据库名称

        InfluxDB influxDB = InfluxDBFactory.connect(serverURL, username, password);

        try {
            // Step 2: Create a database (not necessarily needed if the DB already exists)
            influxDB.query(new Query("CREATE DATABASE " + database));

            // Step 3: Set the database to work with
            influxDB.setDatabase(database);

            // Step 4: Insert data into the database
            Point point = Point.measurement("cpu")
                    .time(System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                    .addField("usage", 0.64)
                    .addField("host", "server01")
                    .build();

            influxDB.write(point);

            // Step 5: Query data from the database
            Query query = new Query("SELECT * FROM cpu", database);
            QueryResult result1 = influxDB.query(query);

            // Step 6: Process the query result
            for (QueryResult.Result res : result1.getResults()) {
                for (QueryResult.Series series : res.getSeries()) {
                    System.out.println("Series: " + series.getName());
                    System.out.println("Columns: " + series.getColumns());
                    // Each row lines up by position with the columns printed above.
                    for (List<Object> values : series.getValues()) {
                        System.out.println("Values: " + values);
                    }
                }
            }

        } finally {
            // Step 7: Close the connection
            influxDB.close();
        }
    }
}
