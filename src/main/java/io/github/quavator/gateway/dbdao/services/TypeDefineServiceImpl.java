/*
 * Spring service that forwards type definition reads and writes to TypeDefineMapper and converts
 * any thrown exception into a sentinel: 0 for counts, null for lists and single lookups, -1 for
 * inserts and updates. Each forwarding method starts a local code at 0 and message at Success,
 * overwrites them in catch, and logs them from finally. As a result, every forwarded call is
 * logged on success and on failure.
 */
package io.github.quavator.gateway.dbdao.services;

import io.github.quavator.gateway.comtool.CommTool;
import io.github.quavator.gateway.dbdao.mapper.TypeDefineMapper;
import io.github.quavator.gateway.dbdao.services.intef.TypeDefineService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TypeDefineServiceImpl implements TypeDefineService {

    /**
     * Assigned once in the constructor; these strings appear only inside log messages.
     */
    private String mStrClassName = "";
    private String mBusinessType = "";
    private String logTag = "";

    private static final Logger log = LoggerFactory.getLogger(TypeDefineServiceImpl.class);

    /**
     * Injected by Spring into the field after construction, so it is still null while the
     * constructor runs.
     */
    @Autowired
    private TypeDefineMapper typeDefineMapper;

    public TypeDefineServiceImpl() {
        mStrClassName = this.getClass().getSimpleName();
        mBusinessType = "TypeDefine";
        logTag = "TypeDefine";
    }

    /**
     * Table, conditions and extend go to the mapper untouched. On success, finally still logs code
     * 0 and Success at info level before the count is returned.
     */
    @Override
    public int totalCountsEx(String table, Map<String, Object> andWheres, Map<String, Object> orWheres, String extend) {
        int nCode = 0;
        String strMsg = "Success";
        try {
            return typeDefineMapper.totalCounts(table, andWheres, orWheres, extend);
        } catch (Exception e) {
            nCode = 2;
            strMsg = e.getLocalizedMessage();
            // Because nCode is an int added to a String, the line begins
            // 2TypeDefineTypeDefineServiceImpl with no separators. strMsg prints as null if the
            // exception has no message.
            log.error(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
            // finally runs after this return, adding an info line with the same code 2 after the
            // error line.
            return 0;
        } finally {
            log.info(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
        }
    }

    /**
     * Failure here is code 1 rather than 2, and the single log call in finally is at error level
     * for successful queries too.
     */
    @Override
    public List<Map<String, Object>> batchQueryWithsEx(String table, String filed, Map<String, Object> andWheres, Map<String, Object> orWheres, String order, String extend) {
        int nCode = 0;
        String strMsg = "Success";
        List<Map<String, Object>> arrRes = null;
        try {
            arrRes = typeDefineMapper.batchQueryWiths(table, filed, andWheres, orWheres, order, extend);
        } catch (Exception e) {
            nCode = 1;
            strMsg = e.getLocalizedMessage();
            return arrRes;
        } finally {
            // Evaluated before either return, so back.size uses the mapper's list on success and
            // the never-assigned null when the mapper threw.
            log.error(String.format("Batch Query %s:{andWhere.size=%d, orWhere.size=%d, orderBy=%s, extend=%s, back.size=%d} from database, code:{%d} msg:{%s} ...", logTag, CommTool.mapSize(andWheres), CommTool.mapSize(orWheres), order, extend, CommTool.listSize(arrRes), nCode, strMsg));
        }
        return arrRes;
    }

    @Override
    public List<Map<String, Object>> batchQueryIn(List<?> ids, String orderBy, String extend) {
        return null;
    }

    /**
     * Paging and filter arguments come from the caller, but the mapper's first two arguments are
     * always empty strings, unlike batchQueryWithsEx, which forwards its table and field.
     */
    @Override
    public List<Map<String, Object>> listAllWiths(int limit, int offset, Map<String, Object> andWheres, Map<String, Object> orWheres, String orderBy, String extend) {
        int nCode = 0;
        String strMsg = "Success";
        List<Map<String, Object>> arrRes = null;
        try {
            arrRes = typeDefineMapper.listAllWiths("", "", limit, offset, andWheres, orWheres, orderBy, extend);
        } catch (Exception e) {
            nCode = 2;
            strMsg = e.getLocalizedMessage();
            log.error(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
            return arrRes;
        } finally {
            log.info(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
        }
        return arrRes;
    }

    @Override
    public List<Map<String, Object>> batchQueryWiths(Map<String, Object> andWheres, Map<String, Object> orWheres, String orderBy, String extend) {
        return null;
    }

    @Override
    public int totalCounts(Map<String, Object> andWheres, Map<String, Object> orWheres) {
        return 0;
    }

    /**
     * Fetches a single row by id, with empty strings for the two leading mapper arguments; a
     * thrown exception yields null.
     */
    @Override
    public Map<String, Object> getOne(Object id) {
        int nCode = 0;
        String strMsg = "Success";
        try {
            return typeDefineMapper.getOne("", "", id);
        } catch (Exception e) {
            nCode = 2;
            strMsg = e.getLocalizedMessage();
            log.error(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
            return null;
        } finally {
            log.info(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
        }
    }

    /**
     * The mapper's insert result is returned as is; only a thrown exception produces -1.
     */
    @Override
    public int insertByMap(Map<String, Object> maps) {
        int nCode = 0;
        String strMsg = "Success";
        try {
            return typeDefineMapper.inserts(maps);
        } catch (Exception e) {
            nCode = 2;
            strMsg = e.getLocalizedMessage();
            log.error(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
            return -1;
        } finally {
            log.info(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
        }
    }

    /**
     * Only the data and AND conditions come from the caller; null and an empty string fill the
     * mapper's remaining arguments, and an exception yields -1.
     */
    @Override
    public int updateWiths(Map<String, Object> datas, Map<String, Object> andWheres) {
        int nCode = 0;
        String strMsg = "Success";
        try {
            return typeDefineMapper.updateWiths(datas, andWheres, null, "");
        } catch (Exception e) {
            nCode = 2;
            strMsg = e.getLocalizedMessage();
            log.error(nCode + mBusinessType + mStrClassName + String.format("Total %s lines from database, code:{%d} msg:{%s} ...", logTag, nCode, strMsg));
            return -1;
        } finally {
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
