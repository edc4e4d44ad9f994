/*
 * Delegates customer water info persistence to XuChangCustomerWaterInfoMapper and converts mapper
 * exceptions into sentinel results. Single-row calls and counts log an error on failure and an
 * info line from finally, with code 0 for success and 2 for failure. The batch insert and batch
 * update report failures only through printStackTrace and collapse them to 0. Log messages are
 * built from prefix fields that the constructor fills once per instance.
 */
package io.github.quavator.gateway.dbdao.services;

import io.github.quavator.gateway.dbdao.mapper.XuChangCustomerWaterInfoMapper;
import io.github.quavator.gateway.dbdao.services.intef.XuChangCustomerWaterInfoService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class XuChangCustomerWaterInfoServiceImpl implements XuChangCustomerWaterInfoService {
    /**
     * Set in the constructor to the runtime simple class name, so a subclass logs under its own
     * name.
     */
    private String mStrClassName = "";
    private String mBusinessType = "";
    private String logTag = "";
    private static final Logger log = LoggerFactory.getLogger(XuChangCustomerWaterInfoServiceImpl.class);
    public XuChangCustomerWaterInfoServiceImpl(){
        mStrClassName=this.getClass().getSimpleName();
        // No separating space, so lines begin like
        // "2XuChangCustomerWaterInfoXuChangCustomerWaterInfoServiceImplTotal
        // XuChangCustomerWaterInfo lines from database, code:{2} msg:{...} ...".
        mBusinessType="XuChangCustomerWaterInfo";
        logTag="XuChangCustomerWaterInfo";
    }

    @Autowired
    private XuChangCustomerWaterInfoMapper xuChangCustomerWaterInfoMapper;

    @Override
    public int totalCountsEx(String table, Map<String, Object> andWheres, Map<String, Object> orWheres, String extend) {
        int nCode = 0;
        String strMsg = "Success";
        try {
            // Both an empty match and a caught exception yield 0. The logged code is the only
            // difference between them.
            return xuChangCustomerWaterInfoMapper.totalCounts(table, andWheres, orWheres, extend);
        }catch(Exception e){
            nCode = 2;
            strMsg = e.getLocalizedMessage();
            log.error(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
            return 0;
        }finally{
            // Runs after the return value is settled on either path. A failure therefore produces
            // an error line followed by an info line, both carrying code 2.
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
        List<Map<String, Object>>  arrRes = null;
        try {
            // This method has no finally block, so successful reads are not logged. A failure
            // returns null rather than an empty list.
            arrRes = xuChangCustomerWaterInfoMapper.listAllWiths("", "", limit, offset, andWheres, orWheres, orderBy, extend);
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
            // A null result means either no row for id or a caught exception.
            return xuChangCustomerWaterInfoMapper.getOne("", "", id);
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
            // -1 marks an exception, so it cannot be confused with an insert count of 0.
            return xuChangCustomerWaterInfoMapper.inserts(maps);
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
            // orWheres is always null and extend always empty here, so andWheres alone selects the
            // rows.
            return xuChangCustomerWaterInfoMapper.updateWiths(datas, andWheres, null, "");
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
        try {
            // Non-positive counts and exceptions all come back as 0; for example, a mapper result
            // of -1 becomes 0. The stack trace goes to standard error, not the class logger.
            int nRes = xuChangCustomerWaterInfoMapper.batchInserts(maps);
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
            // Conditions go to the mapper first and data second, the reverse of this method's
            // parameters. 0 again covers failures and empty results.
            int nRes = xuChangCustomerWaterInfoMapper.batchUpdates(andWheres, maps);
            if (nRes <= 0) {
                return 0;
            }
            return nRes;
        }catch(Exception ex){
            ex.printStackTrace();
            return 0;
        }
    }
}
