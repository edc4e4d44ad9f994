/*
 * Loads field-name lists and measurement names for seven device types from application.yml into
 * two shared maps. getInstance lazily builds one instance whose constructor runs init. init opens
 * the config through getConfigStream and reads it with java.util.Properties. It splits each
 * lower-case key's value on commas into dangyangParams and copies each upper-case key's value into
 * measurementMap. Both maps are public and mutable, and any failure while loading is only printed.
 */
package io.github.quavator.gateway.bizmgr.baseInit;

import io.github.quavator.gateway.dbdao.DBMgrProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class KprBaseInitFun {


    /**
     * Keyed by the seven device names such as WATER_METER; each list comes from Arrays.asList, so
     * it is fixed-size and add or remove throws.
     */
    public Map<String, List<String>> dangyangParams = new HashMap<String, List<String>>();//字段的对应
    // <measurement  <tag字段,field字段> >

    public Map<String, String> measurementMap = new HashMap<String, String>();//measurements的对应

    /**
     * volatile lets the double-checked read in getInstance see a fully constructed instance.
     */
    private static volatile KprBaseInitFun msInstance = null;

    public static KprBaseInitFun getInstance() {
        if (msInstance == null) {
            // The lock is DBMgrProxy.class, not this class, so creation contends with any other
            // code that synchronizes on that class.
            synchronized (DBMgrProxy.class) {
                if (msInstance == null) {
                    msInstance = new KprBaseInitFun();
                }
            }
        }
        return msInstance;
    }

    /**
     * Public, so a direct new builds a separate instance with its own maps beside the one
     * getInstance returns.
     */
    public KprBaseInitFun() {
        init();
    }

    public void init() {
        try (InputStream inputStream = getConfigStream("application.yml")) {
            Properties properties = new Properties();
            // Properties reads line-based key: value pairs and ignores leading whitespace, so only
            // entries written like watermeter: a,b are picked up.
            properties.load(inputStream);
            // All seven splits run before any put, so one absent key makes getProperty return
            // null, split throws, and both maps stay as they were; a value a,b gives [a, b].
            List<String> WATER_METER=Arrays.asList(properties.getProperty("watermeter").split(","));
            List<String> FLOW_METER=Arrays.asList(properties.getProperty("flowmeter").split(","));
            List<String> PRESS_METER=Arrays.asList(properties.getProperty("pressmeter").split(","));
            List<String> WATER_QUALITY=Arrays.asList(properties.getProperty("waterquality").split(","));
            List<String> WATER_PUMP=Arrays.asList(properties.getProperty("waterpump").split(","));
            List<String> ELEC_CTRL_VALVE=Arrays.asList(properties.getProperty("elecctrlvalve").split(","));
            List<String> LIQUID_LEVEL_METER=Arrays.asList(properties.getProperty("liquidlevelmeter").split(","));

            dangyangParams.put("WATER_METER",WATER_METER);
            dangyangParams.put("FLOW_METER",FLOW_METER);
            dangyangParams.put("PRESS_METER",PRESS_METER);
            dangyangParams.put("WATER_QUALITY",WATER_QUALITY);
            dangyangParams.put("WATER_PUMP",WATER_PUMP);
            dangyangParams.put("ELEC_CTRL_VALVE",ELEC_CTRL_VALVE);
            dangyangParams.put("LIQUID_LEVEL_METER",LIQUID_LEVEL_METER);

            // An absent upper-case key stores null for that device.
            measurementMap.put("WATER_METER",properties.getProperty("WATER_METER"));
            measurementMap.put("FLOW_METER",properties.getProperty("FLOW_METER"));
            measurementMap.put("PRESS_METER",properties.getProperty("PRESS_METER"));
            measurementMap.put("WATER_QUALITY",properties.getProperty("WATER_QUALITY"));
            measurementMap.put("WATER_PUMP",properties.getProperty("WATER_PUMP"));
            measurementMap.put("ELEC_CTRL_VALVE",properties.getProperty("ELEC_CTRL_VALVE"));
            measurementMap.put("LIQUID_LEVEL_METER",properties.getProperty("LIQUID_LEVEL_METER"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tries a file of that name in the working directory and falls back to the classpath only on
     * FileNotFoundException. It returns null if neither exists, which makes properties.load throw
     * inside init's catch, and the caller must close the stream.
     */
    public InputStream getConfigStream(final String configFileName) {
        InputStream inputStream = null;
        try {
            File configFile = new File(configFileName);
            inputStream = new FileInputStream(configFile);
            if (inputStream == null) {
                inputStream = this.getClass().getClassLoader().getResourceAsStream(configFileName);
            }
        } catch (FileNotFoundException e) {
            try {
                inputStream = this.getClass().getClassLoader().getResourceAsStream(configFileName);
            } catch (Exception e1) {
            }
        }
        return inputStream;
    }
}
