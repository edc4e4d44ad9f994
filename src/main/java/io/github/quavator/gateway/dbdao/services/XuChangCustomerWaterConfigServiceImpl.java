/*
 * Delegates customer water configuration persistence to XuChangCustomerWaterConfigMapper. Every
 * call that reaches the mapper catches any exception, logs an error line, and returns 0 for
 * counts, -1 for writes or null for queries. Logged calls end with an info line from a finally
 * block that reports code 0 or 2. The message is assembled from the three prefix fields that the
 * constructor sets.
 */
package io.github.quavator.gateway.dbdao.services;

import io.github.quavator.gateway.dbdao.mapper.XuChangCustomerWaterConfigMapper;
import io.github.quavator.gateway.dbdao.services.intef.XuChangCustomerWaterConfigService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class XuChangCustomerWaterConfigServiceImpl implements XuChangCustomerWaterConfigService {
    /**
     * Filled with the runtime simple class name in the constructor, so subclasses log under their
     * own name.
     */
    private String mStrClassName = "";
    /**
     * Holds no leading space, so a log line begins
     * "0XuChangCustomerWaterConfigXuChangCustomerWaterConfigServiceImplTotal ...", with the code
     * and both names joined.
     */
    private String mBusinessType = "";
    /**
     * Spelled "Xuchang" with a lowercase c. A case-sensitive log search for the class spelling
     * will therefore not match the formatted part of the message.
     */
    private String logTag = "";
    private static final Logger log = LoggerFactory.getLogger(XuChangCustomerWaterConfigServiceImpl.class);
    public XuChangCustomerWaterConfigServiceImpl(){
        mStrClassName=this.getClass().getSimpleName();
        mBusinessType="XuChangCustomerWaterConfig";
        logTag="XuchangCustomerWaterConfig";
    }

    @Autowired
    private XuChangCustomerWaterConfigMapper xuChangCustomerWaterConfigMapper;

    @Override
    public int totalCountsEx(String table, Map<String, Object> andWheres, Map<String, Object> orWheres, String extend) {
        int nCode = 0;
        String strMsg = "Success";
        try {
            // Returns 0 both when nothing matches and when an exception is caught. The code in the
            // log line, 0 or 2, is the only way to tell these apart.
            return xuChangCustomerWaterConfigMapper.totalCounts(table, andWheres, orWheres, extend);
        }catch(Exception e){
            nCode = 2;
            // A null localized message prints as "null" through String.format.
            strMsg = e.getLocalizedMessage();
            log.error(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
            return  0;
        }finally{
            log.info(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
        }
    }

    @Override
    public List<Map<String, Object>> batchQueryWithsEx(String table, String filed, Map<String, Object> andWheres, Map<String, Object> orWheres, String order, String extend) {
        return null;
    }

    @Override
    public List<Map<String, Object>> listAllWiths(int limit, int offset, Map<String, Object> andWheres, Map<String, Object> orWheres, String orderBy, String extend) {
        int nCode = 0;
        String strMsg = "Success";
        List<Map<String, Object>> arrRes = null;
        try {
            // The two empty strings fill the mapper's first two arguments, and limit and offset
            // pass through as given. If the mapper throws, arrRes stays null.
            arrRes = xuChangCustomerWaterConfigMapper.listAllWiths("", "", limit, offset, andWheres, orWheres, orderBy, extend);
        }catch(Exception e){
            nCode = 2;
            strMsg = e.getLocalizedMessage();
            log.error(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
        }finally{
            // Unlike the sibling services, this page read logs in finally. Every call therefore
            // leaves an info line, and a failure logs code 2 at both error and info level.
            log.info(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
        }
        return arrRes;
    }

    @Override
    public List<Map<String, Object>> batchQueryIn(List<?> ids, String orderBy, String extend) {
        return null;
    }

    @Override
    public List<Map<String, Object>> batchQueryWiths(Map<String, Object> andWheres, Map<String, Object> orWheres, String orderBy, String extend) {
        return null;
    }

    @Override
    public int totalCounts(Map<String, Object> andWheres, Map<String, Object> orWheres) {
        return 0;
    }

    @Override
    public Map<String, Object> getOne(Object id) {
        int nCode = 0;
        String strMsg = "Success";
        try {
            // null covers both a missing row and a caught exception.
            return xuChangCustomerWaterConfigMapper.getOne("", "", id);
        }catch(Exception e){
            nCode = 2;
            strMsg = e.getLocalizedMessage();
            log.error(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
            return null;
        }finally{
            log.info(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
        }
    }

    @Override
    public int insertByMap(Map<String, Object> maps) {
        int nCode = 0;
        String strMsg = "Success";
        try {
            // Returns -1 on an exception, which keeps it apart from an insert count of 0.
            return xuChangCustomerWaterConfigMapper.inserts(maps);
        }catch(Exception e){
            nCode = 2;
            strMsg = e.getLocalizedMessage();
            log.error(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
            return -1;
        }finally{
            log.info(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
        }
    }

    @Override
    public int updateWiths(Map<String, Object> datas, Map<String, Object> andWheres) {
        int nCode = 0;
        String strMsg = "Success";
        try {
            // Only andWheres filters the update, because orWheres goes as null and extend as an
            // empty string.
            return xuChangCustomerWaterConfigMapper.updateWiths(datas, andWheres, null, "");
        }catch(Exception e){
            nCode = 2;
            strMsg = e.getLocalizedMessage();
            log.error(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
            return -1;
        }finally{
            log.info(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
        }
    }

    @Override
    public int delete(Object id) {
        return 0;
    }

    @Override
    public int batchDeleteIn(List<?> ids, String extend) {
        return 0;
    }
}
