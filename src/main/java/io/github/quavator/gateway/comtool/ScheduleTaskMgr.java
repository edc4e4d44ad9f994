/*
 * Starts, after fixed delays, the jobs that feed KprDangyangWaterBizFun, and keeps its access
 * token fresh. At 5 s a Timer copies the injected settings into that class's static fields. At 8 s
 * a single-thread scheduler fetches the token and re-arms itself ahead of each expiry. At 10 s and
 * 11 s Timers run the realtime check and the one-month history pull, so the settings are copied
 * before those jobs start. A cron job separately re-runs XuchangWaterConfig.init.
 */
package io.github.quavator.gateway.comtool;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.github.quavator.gateway.bizmgr.KprDangyangWaterBizFun;
import io.github.quavator.gateway.utils.InfluxDbUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @Description: 计划任务管理器
 */
@Component
@EnableScheduling
@EnableAsync
public class ScheduleTaskMgr {

    private final String mBusinessType = "class";
    private String mStrClassName;

    public ScheduleTaskMgr() {
        mStrClassName = this.getClass().getSimpleName();
    }

    private static final Logger log = LoggerFactory.getLogger(ScheduleTaskMgr.class);

    @Resource
    private XuchangWaterConfig xuchangWaterConfig;

    @Resource(name = "influxDbUtil")
    private InfluxDbUtil influxDbUtil;

    @Value("${dangyang.device.type:}")
    private String deviceTypeStr = "";

    @Value("${dangyang.http.username:}")
    private String username = "";

    @Value("${dangyang.http.password:}")
    private String password = "";

    @Value("${dangyang.http.token:}")
    private String tokenUrl = "";

    @Value("${dangyang.http.realtimeDataList:}")
    private String realtimeDataListUrl = "";

    @Value("${dangyang.http.hisDataList:}")
    private String hisDataListUrl = "";

    @Value("${dangyang.http.list:}")
    private String listUrl = "";
    //启动时初始化管理类的配置参数
    @PostConstruct
    public void initDangyangApplication(){
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                try{
                    KprDangyangWaterBizFun.influxDbUtil=influxDbUtil;
                    // influxDbUtil is assigned before this parse, so if the device-type JSON fails
                    // it is still set, while the fields below keep their previous values.
                    KprDangyangWaterBizFun.deviceType= JSONArray.parseArray(deviceTypeStr);
                    KprDangyangWaterBizFun.username=username;
                    KprDangyangWaterBizFun.password=password;
                    KprDangyangWaterBizFun.tokenUrl=tokenUrl;
                    KprDangyangWaterBizFun.realtimeDataListUrl=realtimeDataListUrl;
                    KprDangyangWaterBizFun.hisDataListUrl=hisDataListUrl;
                    KprDangyangWaterBizFun.listUrl=listUrl;

                }catch(Exception ex){
                    // Only the exception message is logged, not the stack trace.
                    log.error("当阳启动时初始化配置参数失败:"+ex.getLocalizedMessage());
                }
            }
        }, 5000);
    }
    /**
     * One thread runs every token fetch, so refreshes never overlap.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Used both for the first fetch and as the retry delay after a failed one.
     */
    private static final long INITIAL_DELAY = 8; // 初始等待时间，单位：秒
    private static final long BUFFER_TIME = 5 * 60 * 1000; // 提前刷新的缓冲时间，单位：毫秒
    @PostConstruct
    public void getToken(){
        scheduler.schedule(new TokenTask(), INITIAL_DELAY, TimeUnit.SECONDS);
    }
    private class TokenTask implements Runnable {
        @Override
        public void run() {
            // The next run is scheduled only at the end of a normal run, so an exception thrown
            // here ends the refresh chain.
            JSONObject data = KprDangyangWaterBizFun.getDangyangToken();
            if (data != null && data.getLong("expiresTime") != null) {
                String accessToken = data.getString("accessToken");
                Long expiresTime = data.getLong("expiresTime");

                // 缓存token
                KprDangyangWaterBizFun.dangyangToken=accessToken;
                System.out.println("Access Token refreshed");
                System.out.println("Expires Time: " + expiresTime);

                // 计算下一次执行的时间
                long delayMillis = expiresTime - System.currentTimeMillis() - BUFFER_TIME;
                // Integer division truncates, so less than a second left becomes 0 and takes the
                // immediate branch.
                long delaySeconds = delayMillis / 1000;

                // 只有在下一次执行时间大于当前时间时才延时调度
                if (delaySeconds > 0) {
                    scheduler.schedule(this, delaySeconds, TimeUnit.SECONDS);
                } else {
                    // 立即执行
                    scheduler.schedule(this, 0, TimeUnit.SECONDS);
                }
            } else {
                // 获取失败或缺少过期时间时，稍后重试
                scheduler.schedule(this, INITIAL_DELAY, TimeUnit.SECONDS);
            }
        }
    }
    @PostConstruct
    //启动后检查实时数据
    public void initReal() {
        // Fires once, 10 s after construction and 5 s after the settings are copied.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                KprDangyangWaterBizFun.checkRealtimeData();
            }
        }, 10000);
    }

    @PostConstruct
    //启动后下载一个月的数据
    public void initHistory() {
        // Fires once at 11 s, one second after the realtime check starts.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                KprDangyangWaterBizFun.checkOneMonth();
            }
        }, 11000);
    }

    //许昌客户及日抄表同步，cron见xuchang.cron
    @Scheduled(cron = "${xuchang.cron:0 30 1 * * ?}")
    public void syncXuchangWater() {
        // The cron defaults to 0 30 1 * * ?, which is 01:30:00 every day, when xuchang.cron is
        // unset.
        xuchangWaterConfig.init();
    }

}
