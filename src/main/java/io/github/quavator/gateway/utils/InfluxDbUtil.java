/*
 * Writes InfluxDB points for the application. After the bean is created, a daemon timer waits
 * three seconds, then connects with the configured settings, runs CREATE DATABASE and selects that
 * database. insert writes through this shared connection and reports success or failure as a
 * ResponseCode.
 */
package io.github.quavator.gateway.utils;

import io.github.quavator.gateway.comtool.ResponseCode;

import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.PostConstruct;

import org.influxdb.InfluxDB;
import org.influxdb.InfluxDBFactory;
import org.influxdb.dto.Point;
import org.influxdb.dto.Query;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * influxDB连接工具
 *
 */
@Component("influxDbUtil")
public class InfluxDbUtil {

    /**
     * Each setting falls back to an empty string when its property is absent.
     */
    @Value("${dangyang.inluxdb.serverUrl:}")
    private String serverUrl = "";

    @Value("${dangyang.inluxdb.username:}")
    private String username = "";

    @Value("${dangyang.inluxdb.password:}")
    private String password = "";

    @Value("${dangyang.inluxdb.database:}")
    private String database = "";

    /**
     * volatile, so the connection set on the timer thread is visible to threads that call insert.
     */
    private volatile InfluxDB influxDB = null;

    /**
     * 初始化
     */
    @PostConstruct
    public void initInfluxDataBase() {
        //启动3秒后再连接influxdb
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                influxDB = InfluxDBFactory.connect(serverUrl, username, password);
                //创建库
                influxDB.query(new Query("CREATE DATABASE " + database));
                influxDB.setDatabase(database);
            }
        }, 3000);
    }

    public ResponseCode insert(Point point) {
        try {
            // Until the timer has run, influxDB is null, so the write throws and insert returns
            // BUSINESS_DB_REQ_FAILED.
            this.influxDB.write(point);
        } catch (Exception ex) {
            return ResponseCode.BUSINESS_DB_REQ_FAILED;
        }
        return ResponseCode.RESULT_NORMAL;
    }
}
