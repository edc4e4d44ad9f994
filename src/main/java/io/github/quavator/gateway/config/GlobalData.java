/*
 * Holds process-wide settings in one lazily created shared instance that callers reach through
 * getInstance. Configuration code writes flags, validators, addresses and per-kind module lists,
 * and request code reads them back; MainSourceConfiguration, for example, sets the PostGIS flag
 * once its properties are injected. Fields marked volatile can be changed at runtime and read by
 * other threads without locking, while the rest are plain fields meant to be set during startup.
 * Async sub-tasks are switched on by comparing two setter-supplied numbers, the core count and a
 * threshold.
 */
package io.github.quavator.gateway.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;
import javax.validation.executable.ExecutableValidator;

import org.springframework.util.StringUtils;

public class GlobalData {

    public static final String ORIGIN_KEY = "<ORIGIN_KEY>";

    private boolean httpStatusAlready200 = true;

    private boolean tokenIsUnique = false;

    private boolean svrTestMode = false;

    /**
     * Stays null until setValidForParam is called, and checkObjectByValidator skips validation
     * entirely while it is null.
     */
    private Validator validForParam = null;

    private ExecutableValidator validForFun = null;

    private volatile boolean useLocalCache = true;

    private String serverId = "";

    private int ownerMachineIndex = 0;

    private int ownerServiceIndex = 0;

    /**
     * Minimum core count for async sub-tasks; with the defaults (cpuCores 1, threshold 8)
     * isEnableAsyncSubTask returns false until setCpuCores raises the count.
     */
    private int cpuCoresForEnableAsyncSubTask = 8;

    private volatile boolean switchTraceLog = true;

    private boolean postGisValid = false;

    private String operatorAccount = "";
    private String operatorPassword = "";

    private String internalCallPassword = "";

    private volatile String geoServerAddress = "";

    private volatile String kprProxyAddress = "";

    /**
     * Maps a dashboard kind to its module names; each stored list is a private copy made in
     * reInitDashboardModule.
     */
    private volatile Map<String, List<String>> dashboardKind2Module = new HashMap<>();


    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private GlobalData() {

    }

    /**
     * Volatile so a thread that sees a non-null reference also sees a fully constructed object.
     */
    private static volatile GlobalData instance = null;

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both passed the outer check from creating two
     * instances.
     */
    public static GlobalData getInstance() {
        if (instance == null) {
            synchronized (GlobalData.class) {
                if (instance == null) {
                    instance = new GlobalData();
                }
            }
        }
        return instance;
    }

    public void setCpuCoresForEnableAsyncSubTask(int cpuCoresForEnableAsyncSubTask) {
        this.cpuCoresForEnableAsyncSubTask = cpuCoresForEnableAsyncSubTask;
    }

    /**
     * Compares the stored core count with the threshold, e.g. 16 cores against 8 gives true, and 4
     * cores against 8 gives false.
     */
    public boolean isEnableAsyncSubTask() {
        return cpuCores >= cpuCoresForEnableAsyncSubTask;
    }

    private int cpuCores = 1;

    public int getCpuCores() {
        return cpuCores;
    }

    public void setCpuCores(int cpuCores) {
        this.cpuCores = cpuCores;
    }

    /**
     * Returns true when no validator has been set or the validator reports no violations, and
     * false on the first sign of any violation; the optional classes are passed on as validation
     * groups.
     */
    public <T> boolean checkObjectByValidator(T object, Class<?>... classForObject) {
        if (validForParam != null) {
            Set<ConstraintViolation<T>> constraintViolations = validForParam.validate(object, classForObject);
            if (constraintViolations != null && constraintViolations.size() > 0) {
                return false;
            }
        }
        return true;
    }

    public Validator getValidForParam() {
        return validForParam;
    }

    public void setValidForParam(Validator validForParam) {
        this.validForParam = validForParam;
    }

    public ExecutableValidator getValidForFun() {
        return validForFun;
    }

    public void setValidForFun(ExecutableValidator validForFun) {
        this.validForFun = validForFun;
    }

    public boolean isTokenMustUnique() {
        return tokenIsUnique;
    }

    public void setTokenMustUnique(boolean tokenIsUnique) {
        this.tokenIsUnique = tokenIsUnique;
    }

    public boolean isSvrTestMode() {
        return svrTestMode;
    }

    public void setSvrTestMode(boolean svrTestMode) {
        this.svrTestMode = svrTestMode;
    }

    public boolean isHttpStatusAlready200() {
        return httpStatusAlready200;
    }

    public void setHttpStatusAlready200(boolean httpStatusAlready200) {
        this.httpStatusAlready200 = httpStatusAlready200;
    }

    public boolean isUseLocalCache() {
        return useLocalCache;
    }

    public void setUseLocalCache(boolean useLocalCache) {
        this.useLocalCache = useLocalCache;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getNOwnerMachineIndex() {
        return ownerMachineIndex;
    }

    public void setNOwnerMachineIndex(int ownerMachineIndex) {
        this.ownerMachineIndex = ownerMachineIndex;
    }

    public int getNOwnerServiceIndex() {
        return ownerServiceIndex;
    }

    public void setNOwnerServiceIndex(int ownerServiceIndex) {
        this.ownerServiceIndex = ownerServiceIndex;
    }

    public boolean isSwitchTraceLog() {
        return switchTraceLog;
    }

    public void setSwitchTraceLog(boolean switchTraceLog) {
        this.switchTraceLog = switchTraceLog;
    }

    public String getStrOperatorAccount() {
        return operatorAccount;
    }

    public void setStrOperatorAccount(String operatorAccount) {
        this.operatorAccount = operatorAccount;
    }

    public String getStrOperatorPassword() {
        return operatorPassword;
    }

    public void setStrOperatorPassword(String operatorPassword) {
        this.operatorPassword = operatorPassword;
    }

    public String getInternalCallPassword() {
        return internalCallPassword;
    }

    public void setInternalCallPassword(String internalCallPassword) {
        this.internalCallPassword = internalCallPassword;
    }

    public boolean isPostGisValid() {
        return postGisValid;
    }

    public void setPostGisValid(boolean postGisValid) {
        this.postGisValid = postGisValid;
    }

    /**
     * A null list is ignored and leaves any existing entry for that kind in place; otherwise a
     * copy replaces the previous list, so later changes to the caller's list do not leak in.
     */
    public void reInitDashboardModule(String kind, List<String> modules) {
        if (modules == null) {
            return;
        }
        dashboardKind2Module.put(kind, new ArrayList<>(modules));
    }

    /**
     * A null or empty kind returns null, the same result as a kind that was never registered.
     */
    public List<String> getDashboardModule(String kind) {
        if (StringUtils.isEmpty(kind)) {
            return null;
        }
        return dashboardKind2Module.get(kind);
    }

    public String getGeoServerAddress() {
        return geoServerAddress;
    }

    public void setGeoServerAddress(String geoServerAddress) {
        this.geoServerAddress = geoServerAddress;
    }

    public String getKprProxyAddress() {
        return kprProxyAddress;
    }

    public void setKprProxyAddress(String kprProxyAddress) {
        this.kprProxyAddress = kprProxyAddress;
    }
}
