/*
 * Routes customer meter day-read reads and writes to XuChangCustomerMeterDayReadMapper, and routes
 * the freeze-date lookup to XuChangDayReadNewMapper. Each call that reaches a mapper is wrapped in
 * a try block. The block turns an exception into a sentinel result: 0 for counts and batch writes,
 * -1 for single writes, and null for queries. Logged calls build their message from three prefix
 * fields that the constructor fills once. The status code is 0 for success and 2 for failure.
 */
package io.github.quavator.gateway.dbdao.services;

import io.github.quavator.gateway.dbdao.mapper.XuChangCustomerMeterDayReadMapper;
import io.github.quavator.gateway.dbdao.mapper.XuChangDayReadNewMapper;
import io.github.quavator.gateway.dbdao.services.intef.XuChangCustomerMeterDayReadService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class XuChangCustomerMeterDayReadServiceImpl implements XuChangCustomerMeterDayReadService {
    /**
     * Holds the runtime simple class name, set in the constructor, so a subclass would log under
     * its own name rather than this one.
     */
    private String mStrClassName = "";
    /**
     * The leading space keeps the code apart from the names. A success line therefore reads "0
     * XuChangCustomerMeterDayReadXuChangCustomerMeterDayReadServiceImplTotal
     * XuChangCustomerMeterDayRead lines from database, code:{0} msg:{Success} ...", with the class
     * name running straight into "Total".
     */
    private String mBusinessType = "";
    /**
     * Fills the %s slot of the formatted message, after the concatenated prefix.
     */
    private String logTag = "";
    private static final Logger log = LoggerFactory.getLogger(XuChangCustomerMeterDayReadServiceImpl.class);

    public XuChangCustomerMeterDayReadServiceImpl(){
        mStrClassName=this.getClass().getSimpleName();
        mBusinessType=" XuChangCustomerMeterDayRead";
        logTag="XuChangCustomerMeterDayRead";
    }

    @Autowired
    private XuChangCustomerMeterDayReadMapper xuChangCustomerMeterDayReadMapper;

    @Autowired
    private XuChangDayReadNewMapper xuChangDayReadNewMapper;

    @Override
    public int totalCountsEx(String table, Map<String, Object> andWheres, Map<String, Object> orWheres, String extend) {
        // The caller gets 0 for both an empty match and a failure; only the code in the log tells
        // the two apart.
        int nCode = 0;
        String strMsg = "Success";
        try {
            return xuChangCustomerMeterDayReadMapper.totalCounts(table, andWheres, orWheres, extend);
        }catch(Exception e){
            nCode = 2;
            // getLocalizedMessage can return null, and String.format then prints "null" in the msg
            // slot.
            strMsg = e.getLocalizedMessage();
            log.error(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
            return 0;
        }finally{
            // Runs after the return value is computed on both paths. A successful count logs code
            // 0 once at info level. A failure logs code 2 twice, first at error and then again
            // here at info.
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
        // This method has no finally block, so successful page reads leave no log line. A failure
        // leaves arrRes null rather than an empty list, so callers must check for null.
        try {
            // The two empty strings fill the mapper's first two arguments. limit and offset pass
            // through unchecked.
            arrRes = xuChangCustomerMeterDayReadMapper.listAllWiths("", "", limit, offset, andWheres, orWheres, orderBy, extend);
        }catch(Exception e){
            nCode = 2;
            strMsg = e.getLocalizedMessage();
            log.error(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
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
            // A null result can mean that no row matched id or that an exception was caught; only
            // the logged code separates the two.
            return xuChangCustomerMeterDayReadMapper.getOne("", "", id);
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
            // Returns -1 on failure, which keeps an error apart from an insert that reports 0
            // affected rows.
            return xuChangCustomerMeterDayReadMapper.inserts(maps);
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
            // orWheres is passed as null and extend as an empty string, so only andWheres narrows
            // the update.
            return xuChangCustomerMeterDayReadMapper.updateWiths(datas, andWheres, null, "");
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

    @Override
    public int batchInserts(List<Map<String, Object>> maps) {
        // Errors go to standard error through printStackTrace instead of the class logger. 0
        // stands for an exception, for no rows and for any negative count alike; for example, a
        // mapper result of -3 comes back as 0.
        try {
            int nRes = xuChangCustomerMeterDayReadMapper.batchInserts(maps);
            if (nRes <= 0) {
                return 0;
            }
            return nRes;
        }catch(Exception ex){
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public int batchUpdates(List<Map<String, Object>> maps, List<Map<String, Object>> andWheres) {
        try {
            // The mapper takes the condition list first and the data list second, the reverse of
            // this method's parameter order.
            int nRes = xuChangCustomerMeterDayReadMapper.batchUpdates(andWheres, maps);
            if (nRes <= 0) {
                return 0;
            }
            return nRes;
        }catch(Exception ex){
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public List<Map<String, Object>> selectXuChangDayReadList(String freezeDate) {
        int nCode = 0;
        String strMsg = "Success";
        List<Map<String, Object>> arrRes = null;
        try {
            // Day reads for one freeze date come from the second mapper. As in listAllWiths,
            // success is not logged and a failure returns null.
            arrRes = xuChangDayReadNewMapper.selectXuChangDayReadList(freezeDate);
        }catch(Exception e){
            nCode = 2;
            strMsg = e.getLocalizedMessage();
            log.error(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
        }
        return arrRes;
    }
}
