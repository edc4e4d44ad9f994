/*
 * Builds SQL text for MyBatis provider methods: each public method reads a parameter map, takes
 * table, key and column names from the abstract accessors a subclass supplies, and joins them into
 * one statement. Values stay as #{...} placeholders that MyBatis resolves from the same map, so
 * the placeholder roots (andWheres, orWheres, datas, datasEx, inserts, updates, ids, limit,
 * offset) must match the map keys the caller fills. The protected gen* helpers turn maps or lists
 * into column lists, SET clauses, WHERE clauses and IN lists. They drop null values, and when
 * isSqlType() is not PG they also drop columns the subclass marks as geometry. isSqlType() chooses
 * between dialect pieces such as ON CONFLICT versus ON DUPLICATE KEY UPDATE and the two LIMIT
 * forms. getFormatForWrite appends type-handler options to write placeholders for JSON, time,
 * geometry and date columns.
 */
package io.github.quavator.gateway.dbdao.providers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.ibatis.annotations.Param;
import org.springframework.util.StringUtils;

/**
 * Subclasses supply the names; select, count and exists statements use getRTableName, getRUniqueId
 * and getRPrimaryKey, while insert, update and delete statements use getWTableName, getWUniqueId
 * and getWPrimaryKey.
 */
public abstract class BaseSqlProvider {

    //数据类型，0=MYSQL   1=PG   2=INFLUX
    protected static final int TYPE_MY_SQL = 0;
    /**
     * Code only ever compares isSqlType() with TYPE_PG_SQL, so any other value, including
     * TYPE_INFLUX, takes the MySQL-style branches.
     */
    protected static final int TYPE_PG_SQL = 1;
    protected static final int TYPE_INFLUX = 2;

    /**
     * 默认是PG数据库格式
     *
     * @return int 类型
     * **/
    protected int isSqlType(){return TYPE_PG_SQL;}

    /**
     * When this is false, every helper that checks isWGeomForFiled leaves geometry columns out of
     * the generated column lists, so they never reach the statement.
     */
    protected boolean isSupportPostGis() {
        return isSqlType() == TYPE_PG_SQL;
    }


    /**
     * 需要子类实现主键
     *
     * @return string type
     * **/
    public abstract String getRTableName();
    public abstract String getWTableName();
    public abstract String getRUniqueId();
    public abstract String getWUniqueId();
    /**
     * Text placed verbatim after "select" whenever the caller gives no "filed" value; it may hold
     * several comma-separated columns.
     */
    public abstract String getSAllFiled();
    /**
     * May be a comma-separated list: getBySerialId keeps only the first part, while listAllWiths
     * joins on every part.
     */
    public abstract String getRPrimaryKey();
    public abstract String getWPrimaryKey();
    /**
     * getFormatForWrite checks this first, so a column reported as JSON gets the JSON handler even
     * if it also matches the time, geometry or date checks.
     */
    public abstract boolean isWJsonForFiled(String filedName);
    /**
     * Defaults to false, so no column is dropped or given the point handler unless a subclass
     * overrides this.
     */
    protected boolean isWGeomForFiled(String filedName){return false;}
    protected boolean isWDateForFiled(String filedName){return false;}

    /**
     * Matches four fixed names case-insensitively; the same test picks the time handler for
     * placeholders and the to_timestamp conversion in batchUpdateWiths.
     */
    protected boolean isWTimeForFiled(String filedName){
        return ("createtime".equalsIgnoreCase(filedName) || "create_time".equalsIgnoreCase(filedName) ||
                "updatetime".equalsIgnoreCase(filedName) || "update_time".equalsIgnoreCase(filedName));
    }

    //数据库与自定义DAO类型的handler类
    private static final String JSON_FORMAT_2_WRITE = "javaType=Object,jdbcType=OTHER,typeHandler=com.shkpr.service.alammixdatagateway.dbdao.pgtype.JSONTypeHandlerPg";
    /**
     * These option strings go inside a #{...} placeholder after a comma, telling MyBatis the
     * javaType, jdbcType and typeHandler to use for that one parameter.
     */
    private static final String TIME_FORMAT_2_WRITE = "javaType=Long,jdbcType=TIMESTAMP,typeHandler=com.shkpr.service.alammixdatagateway.dbdao.pgtype.Time2LongHandlerPg";
    private static final String POINT_FORMAT_2_WRITE = "javaType=Object,jdbcType=OTHER,typeHandler=com.shkpr.service.alammixdatagateway.dbdao.pgtype.GisPointTypeHandlePg";
    private static final String DATE_FORMAT_2_WRITE = "javaType=String,jdbcType=DATE,typeHandler=com.shkpr.service.alammixdatagateway.dbdao.pgtype.DateTypeHandlerPgEx";


    /**
     * Returns the options for the first check that matches, in the order JSON, time, geometry,
     * date. For example, "create_time" that is not JSON gets TIME_FORMAT_2_WRITE. Callers prepend
     * the comma themselves.
     */
    protected String getFormatForWrite(String colName) {
        if (isWJsonForFiled(colName)) {
            return JSON_FORMAT_2_WRITE;
        } else if (isWTimeForFiled(colName)) {
            return TIME_FORMAT_2_WRITE;
        }else if (isWGeomForFiled(colName)) {
            return POINT_FORMAT_2_WRITE;
        }else if (isWDateForFiled(colName)) {
            return DATE_FORMAT_2_WRITE;
        }
        // An empty result tells callers to leave the placeholder bare, with no options.
        return "";
    }

    /**
     * 字段名导出 where in语句
     **/
    protected String fieldList2WhereIn(List<? extends Object> listSrc, String strSplit) {
        //拼多个字段
        StringBuilder str = new StringBuilder("");
        // A null or empty list yields "", with no parentheses, and callers append that string
        // unchanged.
        if (listSrc != null && listSrc.size() > 0) {
            //加上括号
            str.append("(");
            // nStart counts only emitted items, so a skipped geometry column never leaves a
            // leading or doubled separator.
            int nStart = 0;
            for (Object item : listSrc) {
                //若为地理字段则需判断当前数据库是否支持处理
                if(!(isWGeomForFiled((String)item) && !isSupportPostGis())){
                    if (nStart++ > 0) {
                        str.append(strSplit);
                    }
                    str.append(item);
                }
            }
            //加上括号
            str.append(")");
        }
        return str.toString();
    }

    /**
     * (1,4,5)
     ***/
    protected String list2QueryIn(List<? extends Object> listSrc, String strSplit) {
        //拼多个字段
        StringBuilder str = new StringBuilder("");
        // Unlike fieldList2WhereIn, nothing is filtered and items of any type go in through their
        // toString. A null item appends the text null. Example: ["a","b"] with "," gives "(a,b)".
        if (listSrc != null && listSrc.size() > 0) {
            //加上括号
            str.append("(");
            int nStart = 0;
            for (Object item : listSrc) {
                if (nStart++ > 0) {
                    str.append(strSplit);
                }
                str.append(item);
            }
            //加上括号
            str.append(")");
        }
        return str.toString();
    }

    /***
     * 批量uuid生成in查询
     **/
    protected String genBatchValuesForIn(List<Map<String, Object>> datas, String datasName, String strSplit) {
        // Produces a row-value IN condition "(col1,col2) in ((...),(...))" with one parenthesised
        // tuple of placeholders per map in datas.
        List<String> listNames = new ArrayList<String>();
        List<List<String>> listValues = new ArrayList<List<String>>();
        // Returns "" when datas is null or empty or either name is empty. batchQueryInMultiple
        // turns that "" into a where 1=2 query.
        if (datas != null && datas.size() > 0 && !StringUtils.isEmpty(datasName) && !StringUtils.isEmpty(strSplit)) {
            for (int i = 0; i < datas.size(); i++) {
                List<String> itemValues = new ArrayList<String>();
                // Copying into a TreeMap sorts the keys, so the column order is alphabetical and
                // the same whatever Map type each row uses.
                Map<String, Object> itemData = new TreeMap<>(datas.get(i));
                // Only the first row fixes the column names. Every later row emits a placeholder
                // for each of those names, whatever keys it actually holds.
                if (i == 0) {
                    Iterator iter = itemData.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        Object val = entry.getValue();
                        listNames.add(key);
                        // A null value in the first row keeps its column name but adds a null
                        // item, which list2QueryIn writes as the literal text null inside that
                        // tuple.
                        if (val != null) {
                            itemValues.add("#{" + datasName + "[" + i + "]." + key + "}");
                        } else {
                            itemValues.add(null);
                        }
                    }
                } else {
                    for (String key : listNames) {
                        // Later rows get placeholders for every name, with no null check.
                        itemValues.add("#{" + datasName + "[" + i + "]." + key + "}");
                    }
                }
                listValues.add(itemValues);
            }

            int nStart = 0;
            StringBuilder values = new StringBuilder("");
            for (List<String> item : listValues) {
                if (nStart++ > 0) {
                    values.append(strSplit);
                }
                values.append(list2QueryIn(item, strSplit));
            }
            // Example: two rows with keys b and a give "(a,b) in
            // ((#{andWheres[0].a},#{andWheres[0].b}),(#{andWheres[1].a},#{andWheres[1].b}))" when
            // datasName is andWheres.
            return String.format("%s in (%s)", list2QueryIn(listNames, strSplit), values.toString());
        }
        return "";
    }


    /**
     * 字段批量like生成语句
     ***/
    protected String genBatchInserts(List<Map<String, Object>> datas, String datasName, String strSplit) {
        // Builds the "(cols) values (row0),(row1)..." part of a multi-row insert, with
        // placeholders indexed by row and carrying write type options.
        List<String> listNames = new ArrayList<String>();
        List<List<String>> listValues = new ArrayList<List<String>>();
        // The fallback "() values()" is returned when datas is null or empty or either name is
        // empty.
        if (datas != null && datas.size() > 0 && !StringUtils.isEmpty(datasName) && !StringUtils.isEmpty(strSplit)) {
            for (int i = 0; i < datas.size(); i++) {
                List<String> itemValues = new ArrayList<String>();
                // Keys are sorted through the TreeMap, so the column order is alphabetical and the
                // same for every row.
                Map<String, Object> itemData = new TreeMap<>(datas.get(i));
                if (i == 0) {
                    Iterator iter = itemData.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        // Geometry columns are filtered only while reading the first row. Since
                        // later rows iterate listNames, they drop the same columns.
                        if(!(isWGeomForFiled(key) && !isSupportPostGis())){
                            Object val = entry.getValue();
                            listNames.add(key);
                            if (val != null) {
                                // Example: key create_time in row 0 gives
                                // "#{inserts[0].create_time," followed by the time handler options
                                // and "}".
                                String strNeedFormat = getFormatForWrite(key);
                                if (!StringUtils.isEmpty(strNeedFormat)) {
                                    strNeedFormat = String.format(",%s", strNeedFormat);
                                }
                                itemValues.add("#{" + datasName + "[" + i + "]." + key + strNeedFormat + "}");
                            } else {
                                // A null value in the first row keeps the column but writes the
                                // text null for that row, while later rows still get placeholders
                                // for it.
                                itemValues.add(null);
                            }
                        }
                    }
                } else {
                    // Later rows ignore their own keys and values and emit one placeholder per
                    // first-row column, each with its write options.
                    for (String key : listNames) {
                        String strNeedFormat = getFormatForWrite(key);
                        if (!StringUtils.isEmpty(strNeedFormat)) {
                            strNeedFormat = String.format(",%s", strNeedFormat);
                        }
                        itemValues.add("#{" + datasName + "[" + i + "]." + key + strNeedFormat + "}");
                    }
                }
                listValues.add(itemValues);
            }

            int nStart = 0;
            StringBuilder values = new StringBuilder("");
            for (List<String> item : listValues) {
                if (nStart++ > 0) {
                    values.append(strSplit);
                }
                values.append(list2QueryIn(item, strSplit));
            }
            // Example: rows with keys a and b give "(a,b) values
            // (#{inserts[0].a},#{inserts[0].b}),(#{inserts[1].a},#{inserts[1].b})".
            return String.format("%s values %s", list2QueryIn(listNames, strSplit), values.toString());
        }
        return "() values()";
    }


    /***
     * like语句:(name,age) values (#{datas[name]},#{datas[age]})
     *
     **/
    protected String genInserts(Map<String, Object> datas, String datasName, String strSplit) {
        // The builders start with "(" and "values(", so if no column survives the result is "()
        // values()".
        StringBuilder sqlNames = new StringBuilder("(");
        StringBuilder sqlValues = new StringBuilder("values(");
        if (datas != null && datas.size() > 0 && !StringUtils.isEmpty(datasName) && !StringUtils.isEmpty(strSplit)) {
            int nCounts = 0;
            // Iterates in the map's own order. Names and values are appended in the same pass, so
            // they always stay aligned position by position.
            Iterator iter = datas.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                if(!(isWGeomForFiled(key) && !isSupportPostGis())){
                    Object val = entry.getValue();
                    // A null value leaves the column out of both lists, so the insert names only
                    // the non-null columns.
                    if (val != null) {
                        String strNeedFormat = getFormatForWrite(key);
                        if (!StringUtils.isEmpty(strNeedFormat)) {
                            strNeedFormat = String.format(",%s", strNeedFormat);
                        }
                        // Only the first kept column has no separator; each later one is prefixed
                        // with strSplit and a space.
                        if (nCounts++ == 0) {
                            sqlNames.append(key);
                            // Example: key name gives "#{inserts[name]}". A JSON column meta gives
                            // "#{inserts[meta]," followed by the JSON handler options and "}".
                            sqlValues.append("#{" + datasName + "[" + key + "]" + strNeedFormat + "}");
                        } else {
                            sqlNames.append(strSplit + " " + key);
                            sqlValues.append(strSplit + " ").append("#{" + datasName + "[" + key + "]" + strNeedFormat + "}");
                        }
                    }
                }
            }
        }
        sqlNames.append(")");
        sqlValues.append(")");
        return String.format("%s %s", sqlNames, sqlValues);
    }

    /***
     * like语句:name = values(name), age = values(age)
     *
     **/
    protected String genUpdatesForDuplicate(Map<String, Object> datas, String datasName, String strSplit) {
        // Generates the MySQL duplicate-key SET list "a = values(a) , b = values(b)". Unlike
        // genUpdates it keeps null-valued keys and uses datasName only in the emptiness check.
        StringBuilder sql = new StringBuilder("");
        if (datas != null && datas.size() > 0 && !StringUtils.isEmpty(datasName) && !StringUtils.isEmpty(strSplit)) {
            int nCounts = 0;
            Iterator iter = datas.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                if(!(isWGeomForFiled(key) && !isSupportPostGis())){
                    // The separator is strSplit with a space on each side, so "," becomes " , ".
                    if (nCounts++ == 0) {
                        sql.append(key+" = values("+key+")");
                    } else {
                        sql.append(" " + strSplit + " ").append(key+" = values("+key+")");
                    }
                }
            }
        }
        return sql.toString();
    }

    /**
     * Generates a SET list "name = #{datas[name]} , age = #{datas[age]}" from the non-null
     * entries, with write type options where getFormatForWrite has any.
     */
    protected String genUpdates(Map<String, Object> datas, String datasName, String strSplit) {
        StringBuilder sql = new StringBuilder("");
        if (datas != null && datas.size() > 0 && !StringUtils.isEmpty(datasName) && !StringUtils.isEmpty(strSplit)) {
            int nCounts = 0;
            Iterator iter = datas.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                if(!(isWGeomForFiled(key) && !isSupportPostGis())){
                    Object val = entry.getValue();
                    // Null values are skipped, so a key mapped to null is left unchanged rather
                    // than set to NULL.
                    if (val != null) {
                        String strNeedFormat = getFormatForWrite(key);
                        if (!StringUtils.isEmpty(strNeedFormat)) {
                            strNeedFormat = String.format(",%s", strNeedFormat);
                        }
                        if (nCounts++ == 0) {
                            sql.append(key + " = #{" + datasName + "[" + key + "]" + strNeedFormat + "}");
                        } else {
                            sql.append(" " + strSplit + " ").append(key + " = #{" + datasName + "[" + key + "]" + strNeedFormat + "}");
                        }
                    }
                }
            }
        }
        return sql.toString();
    }

    ///wheres生成
    protected String genWheres(Map<String, Object> wheres, String wheresName, String strSplit) {
        // Joins "key = #{wheresName[key]}" pairs with strSplit. There are no type handlers and no
        // geometry filter, and only equality is produced.
        StringBuilder sql = new StringBuilder("");
        if (wheres != null && wheres.size() > 0 && !StringUtils.isEmpty(wheresName) && !StringUtils.isEmpty(strSplit)) {
            int nCounts = 0;
            Iterator iter = wheres.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                Object val = entry.getValue();
                // Null values are skipped rather than turned into IS NULL. Example: {a:1, b:null}
                // with "and" gives "a = #{andWheres[a]}". If every value is null the result is "",
                // and callers check for that.
                if (val != null) {
                    if (nCounts++ == 0) {
                        sql.append(key + " = #{" + wheresName + "[" + key + "]}");
                    } else {
                        sql.append(" " + strSplit + " ").append(key + " = #{" + wheresName + "[" + key + "]}");
                    }
                }
            }
        }
        return sql.toString();
    }

    //生成一个In语句
    protected String genValuesForIn(List<? extends Object> lists, String listsName, String strSplit) {
        // Produces comma-joined, index-based placeholders such as "#{ids[0]},#{ids[1]}" without
        // parentheses; callers wrap them in "in (...)".
        StringBuilder sql = new StringBuilder("");
        if (lists != null && lists.size() > 0 && !StringUtils.isEmpty(listsName) && !StringUtils.isEmpty(strSplit)) {
            //in (#{uuids[0]},#{uuids[1]})
            for (int i = 0; i < lists.size(); i++) {
                sql.append("#{" + listsName + "[" + i + "]}");
                // The separator is appended after every element except the last one.
                if (i != lists.size() - 1) {
                    sql.append(strSplit);
                }
            }
        }
        return sql.toString();
    }

    //按照条件查询的总量
    public String totalCounts(Map<String, Object> mapWheres) {
        //初始化
        String table = getRTableName();
        // Missing map keys come back as null, which genWheres treats as no condition. mapWheres
        // itself must not be null.
        Map<String, Object> andWheres = (Map<String, Object>) mapWheres.get("andWheres");
        Map<String, Object> orWheres = (Map<String, Object>) mapWheres.get("orWheres");
        String extend = (String) mapWheres.get("extend");
        // A non-empty "table" entry overrides the subclass table name, and it is inserted
        // verbatim.
        if (mapWheres.containsKey("table") && !StringUtils.isEmpty(mapWheres.get("table"))) {
            table = (String) mapWheres.get("table");
        }
        //组装成语句
        StringBuilder sql = new StringBuilder();
        // "where 1=1" lets every later condition start with " and " whether or not earlier ones
        // were added.
        sql.append("select COUNT(*) from " + table + " where 1=1");
        String strAndWheres = genWheres(andWheres, "andWheres", "and");
        //and条件
        if (!StringUtils.isEmpty(strAndWheres)) {
            sql.append(" and " + strAndWheres);
        }
        //or条件
        String strOrWheres = genWheres(orWheres, "orWheres", "or");
        if (!StringUtils.isEmpty(strOrWheres)) {
            // The OR conditions are parenthesised as one group. Example: and {a}, or {b,c} gives
            // "where 1=1 and a = #{andWheres[a]} and ( b = #{orWheres[b]} or c = #{orWheres[c]}
            // )".
            sql.append(" and ( " + strOrWheres + " )");
        }

        //其它扩展参数
        if (!StringUtils.isEmpty(extend)) {
            // extend is appended verbatim after all conditions.
            sql.append(" " + extend);
        }
        return sql.toString();
    }

    /**
     * 有些场景可能会需要字段分开来取，因此用此方法
     **/
    public String getByUniqueId(@Param("table") String table, @Param("filed") String filed, @Param("id") Object id) {
        // Empty table or column arguments fall back to the subclass defaults. The id is bound
        // through @Param("id") as #{id}.
        if (StringUtils.isEmpty(table)) {
            table = getRTableName();
        }
        if (StringUtils.isEmpty(filed)) {
            filed = getSAllFiled();
        }
        return "select " + filed + " from " + table + " where " + getRUniqueId() + " = #{id}";
    }


    /**
     * getById
     **/
    public String getBySerialId(@Param("table") String table, @Param("filed") String filed, @Param("id") int id) {
        if (StringUtils.isEmpty(table)) {
            table = getRTableName();
        }
        if (StringUtils.isEmpty(filed)) {
            filed = getSAllFiled();
        }
        // Key resolution: an empty primary key falls back to "id", and a comma list keeps its
        // first part. Example: "org_id,code" gives "org_id". Parts are not trimmed.
        String key = getRPrimaryKey();
        if (StringUtils.isEmpty(key)) {
            key = "id";
        } else if (key.contains(",")) {
            String[] arrKeys = key.split(",");
            if (arrKeys != null && arrKeys.length > 0) {
                key = arrKeys[0];
            }
        }
        return "select " + filed + " from " + table + " where " + key + " = #{id}";
    }


    /**
     * 批量查询，两表字段one to more的查询方法，与匹配用
     **/
    public String batchQueryInMultiple(Map<String, Object> mapParams) {
        // Table and columns default to the subclass values. The "table" and "filed" entries
        // override them when non-empty.
        String table = getRTableName();
        String filed = getSAllFiled();
        List<Map<String, Object>> andWheres = (List<Map<String, Object>>) mapParams.get("andWheres");
        String orderBy = (String) mapParams.get("order");
        String extend = (String) mapParams.get("extend");
        if (mapParams.containsKey("table") && !StringUtils.isEmpty(mapParams.get("table"))) {
            table = (String) mapParams.get("table");
        }
        if (mapParams.containsKey("filed") && !StringUtils.isEmpty(mapParams.get("filed"))) {
            filed = (String) mapParams.get("filed");
        }

        StringBuilder sql = new StringBuilder("");
        //后拼接in语句
        String strValuesForIn = genBatchValuesForIn(andWheres, "andWheres", ",");

        // extend goes before ORDER BY, so any extend text must be valid in that position.
        if (!StringUtils.isEmpty(strValuesForIn)) {
            sql.append("select " + filed + " from " + table + " where 1=1 and ");
            sql.append(strValuesForIn);
            if (!StringUtils.isEmpty(extend)) {
                sql.append(" " + extend);
            }
            if (!StringUtils.isEmpty(orderBy)) {
                sql.append(" ORDER BY " + orderBy);
            }
        } else {
            // With no rows to match, "where 1=2" returns an empty result instead of an unfiltered
            // select.
            sql.append("select " + filed + " from " + table + " where 1=2");
        }
        return sql.toString();
    }

    /**
     * 批量查询,in语句展开的方法版本
     **/
    public String batchQueryIn(Map<String, Object> mapParams) {
        String table = getRTableName();
        String filed = getSAllFiled();
        // ids is bound by index, so the list stays in the parameter map under "ids" for MyBatis to
        // read each #{ids[i]}.
        List<? extends Object> ids = (List<? extends Object>) mapParams.get("ids");
        String orderBy = (String) mapParams.get("order");
        String extend = (String) mapParams.get("extend");
        if (mapParams.containsKey("table") && !StringUtils.isEmpty(mapParams.get("table"))) {
            table = (String) mapParams.get("table");
        }
        if (mapParams.containsKey("filed") && !StringUtils.isEmpty(mapParams.get("filed"))) {
            filed = (String) mapParams.get("filed");
        }


        StringBuilder sql = new StringBuilder("");
        //后拼接in语句
        String strValuesForIn = genValuesForIn(ids, "ids", ",");

        if (!StringUtils.isEmpty(strValuesForIn)) {
            // Example: two ids give "select <cols> from <table> where <unique id> in
            // (#{ids[0]},#{ids[1]})".
            sql.append("select " + filed + " from " + table + " where " + getRUniqueId() + " in (");
            sql.append(strValuesForIn);
            sql.append(")");
            if (!StringUtils.isEmpty(extend)) {
                sql.append(" " + extend);
            }
            if (!StringUtils.isEmpty(orderBy)) {
                sql.append(" ORDER BY " + orderBy);
            }
        } else {
            // A null or empty id list yields a query that matches no rows.
            sql.append("select " + filed + " from " + table + " where 1=2");
        }

        return sql.toString();
    }

    /**
     * 按条件组合批量查询
     **/
    public String batchQueryWiths(Map<String, Object> mapParams) {
        String table = getRTableName();
        String filed = getSAllFiled();
        Map<String, Object> andWheres = (Map<String, Object>) mapParams.get("andWheres");
        Map<String, Object> orWheres = (Map<String, Object>) mapParams.get("orWheres");
        String orderBy = (String) mapParams.get("order");
        String extend = (String) mapParams.get("extend");
        if (mapParams.containsKey("table") && !StringUtils.isEmpty(mapParams.get("table"))) {
            table = (String) mapParams.get("table");
        }
        if (mapParams.containsKey("filed") && !StringUtils.isEmpty(mapParams.get("filed"))) {
            filed = (String) mapParams.get("filed");
        }


        StringBuilder sql = new StringBuilder("");
        // Same condition layout as totalCounts, followed by extend and then ORDER BY when they are
        // given.
        sql.append("select " + filed + " from " + table + " where 1=1");

        String strAndWheres = genWheres(andWheres, "andWheres", "and");
        String strOrWheres = genWheres(orWheres, "orWheres", "or");

        if (!StringUtils.isEmpty(strAndWheres)) {
            sql.append(" and " + strAndWheres);
        }
        if (!StringUtils.isEmpty(strOrWheres)) {
            sql.append(" and ( " + strOrWheres + " )");
        }
        //其它扩展参数
        if (!StringUtils.isEmpty(extend)) {
            sql.append(" " + extend);
        }
        if (!StringUtils.isEmpty(orderBy)) {
            sql.append(" ORDER BY " + orderBy);
        }
        return sql.toString();
    }


    /***
     * 数据条件查询
     *
     ****/
    public String listAllWiths(Map<String, Object> mapParams) {
        //初始化
        String table = getRTableName();
        String filed = getSAllFiled();
        Map<String, Object> andWheres = (Map<String, Object>) mapParams.get("andWheres");
        Map<String, Object> orWheres = (Map<String, Object>) mapParams.get("orWheres");
        String orderBy = (String) mapParams.get("order");
        String extend = (String) mapParams.get("extend");
        // limit and offset are cast from Object to int, so both must be present as Integer values;
        // a missing one throws NullPointerException. MyBatis also binds the same entries through
        // #{limit} and #{offset}.
        int nLimit = (int) mapParams.get("limit");
        int nOffset = (int) mapParams.get("offset");
        if (mapParams.containsKey("table") && !StringUtils.isEmpty(mapParams.get("table"))) {
            table = (String) mapParams.get("table");
        }
        if (mapParams.containsKey("filed") && !StringUtils.isEmpty(mapParams.get("filed"))) {
            filed = (String) mapParams.get("filed");
        }

        //组成语句2层
        StringBuilder sqlOuter = new StringBuilder("");
        StringBuilder sqlInner = new StringBuilder("");

        //获取当前表的主键字段们
        String strOldKey = getRPrimaryKey();
        String strInnerNewKey = "";
        String strOuterNewKey = "";
        // Each key part gets its own alias. Example: "a,b" gives inner "a as
        // b_inner_primary_key_b_0 , b as b_inner_primary_key_b_1" and join "A.a =
        // B.b_inner_primary_key_b_0 and A.b = B.b_inner_primary_key_b_1".
        if (strOldKey.contains(",")) {
            //多主键情况下
            String[] keys = strOldKey.split(",");
            for (int i = 0; i < keys.length; i++) {
                if (i == 0) {
                    strInnerNewKey = String.format("%s as b_inner_primary_key_b_%d", keys[i], i);
                    strOuterNewKey = String.format("A.%s = B.b_inner_primary_key_b_%d", keys[i], i);
                } else {
                    strInnerNewKey += String.format(" , %s as b_inner_primary_key_b_%d", keys[i], i);
                    strOuterNewKey += String.format(" and A.%s = B.b_inner_primary_key_b_%d", keys[i], i);
                }
            }
        } else {
            //单主键情况下
            strInnerNewKey = String.format("%s as b_inner_primary_key_b", strOldKey);
            // With a single key, the alias is b_inner_primary_key_b and the join is on that one
            // column.
            strOuterNewKey = String.format("A.%s = B.b_inner_primary_key_b", strOldKey);
        }

        //INNER语句部分
        sqlInner.append("select " + strInnerNewKey + " from " + table + " where 1=1");
        // All filters, extend and ordering apply to the inner query, so the limit picks rows after
        // filtering and sorting.
        String strAndWheres = genWheres(andWheres, "andWheres", "and");
        if (!StringUtils.isEmpty(strAndWheres)) {
            sqlInner.append(" and " + strAndWheres);
        }
        String strOrWheres = genWheres(orWheres, "orWheres", "or");
        if (!StringUtils.isEmpty(strOrWheres)) {
            sqlInner.append(" and ( " + strOrWheres + " )");
        }
        //其它扩展参数
        if (!StringUtils.isEmpty(extend)) {
            sqlInner.append(" " + extend);
        }
        //innerOrderBy
        if (!StringUtils.isEmpty(orderBy)) {
            sqlInner.append(" ORDER BY " + orderBy);
        }
        //limit offset
        if (isSqlType() == TYPE_PG_SQL) {
            // PG uses "limit n offset m". The other form, "limit offset , count", takes the offset
            // first.
            sqlInner.append(" limit #{limit} offset #{offset}");
        } else {
            sqlInner.append(" limit #{offset} , #{limit}");
        }


        //outer 部分
        String tmp = MessageFormat.format("select {0} from {1} A INNER JOIN ({2}) B ON {3} {4}", filed, table, sqlInner.toString(), strOuterNewKey
                , StringUtils.isEmpty(orderBy) ? "" : "ORDER BY " + orderBy);
        // The MessageFormat slots are columns, table, inner query, join condition and the optional
        // ORDER BY, which sorts the joined rows again.
        sqlOuter.append(tmp);

        return sqlOuter.toString();
    }


    /**
     * 批量删除数据
     **/
    public String deleteInIds(Map<String, Object> mapParams) {
        // Deletes from the write table by its unique id, using the same index-based placeholders
        // as batchQueryIn.
        List<? extends Object> ids = (List<? extends Object>) mapParams.get("ids");
        String extend = (String) mapParams.get("extend");

        StringBuilder sql = new StringBuilder("");
        //后拼接in语句
        String strValuesForIn = genValuesForIn(ids, "ids", ",");
        if (!StringUtils.isEmpty(strValuesForIn)) {
            // Example: two ids give "delete from <table> where <unique id> in
            // (#{ids[0]},#{ids[1]})", followed by extend if given.
            sql.append("delete from " + getWTableName() + " where " + getWUniqueId() + " in (");
            sql.append(strValuesForIn);
            sql.append(")");
            if (!StringUtils.isEmpty(extend)) {
                sql.append(" " + extend);
            }
        } else {
            // A null or empty id list yields a delete that matches no rows.
            sql.append("delete from " + getWTableName() + " where 1=2");
        }
        return sql.toString();
    }

    /**
     * 根据条件组合删除数据
     **/
    public String deleteWiths(Map<String, Object> mapParams) {
        Map<String, Object> andWheres = (Map<String, Object>) mapParams.get("andWheres");
        Map<String, Object> orWheres = (Map<String, Object>) mapParams.get("orWheres");
        String extend = (String) mapParams.get("extend");

        StringBuilder sql = new StringBuilder("");
        // If both condition maps give nothing and extend is empty, the only filter is 1=1, so the
        // delete applies to every row of the table.
        sql.append("delete from " + getWTableName() + " where 1=1");
        String strAndWheres = genWheres(andWheres, "andWheres", "and");
        String strOrWheres = genWheres(orWheres, "orWheres", "or");
        if (!StringUtils.isEmpty(strAndWheres)) {
            sql.append(" and " + strAndWheres);
        }
        if (!StringUtils.isEmpty(strOrWheres)) {
            sql.append(" and ( " + strOrWheres + ")");
        }
        //其它扩展参数
        if (!StringUtils.isEmpty(extend)) {
            sql.append(" " + extend);
        }
        return sql.toString();
    }

    /***
     * 数据条件修改
     *
     ****/
    public String updateWiths(Map<String, Object> mapParams) {
        //初始化
        Map<String, Object> datasEx = null;
        // datas holds the columns to set. Its null values are skipped, so they leave those columns
        // unchanged.
        Map<String, Object> datas = (Map<String, Object>) mapParams.get("datas");
        Map<String, Object> andWheres = (Map<String, Object>) mapParams.get("andWheres");
        Map<String, Object> orWheres = (Map<String, Object>) mapParams.get("orWheres");
        String extend = (String) mapParams.get("extend");
        // datasEx is an optional second set of columns. Its placeholders use the root datasEx, so
        // it must stay in the parameter map under that key.
        if (mapParams.containsKey("datasEx") && null != mapParams.get("datasEx")) {
            datasEx = (Map<String, Object>) mapParams.get("datasEx");
        }
        //组装成语句
        StringBuilder sql = new StringBuilder("");
        sql.append("update " + getWTableName() + " set ");
        String strAndDatas = genUpdates(datas, "datas", ",");
        String strAndDatasEx = genUpdates(datasEx, "datasEx", ",");
        String strAndWheres = genWheres(andWheres, "andWheres", "and");
        String strOrWheres = genWheres(orWheres, "orWheres", "or");
        // When neither map gives a column, the statement becomes "set <id> = <id> where 1=2",
        // which is valid SQL that changes no rows. Conditions and extend are then ignored.
        if (StringUtils.isEmpty(strAndDatas) && StringUtils.isEmpty(strAndDatasEx)) {
            sql.append(getWUniqueId() + " = " + getWUniqueId() + " where 1=2 ");
        } else {
            if (!StringUtils.isEmpty(strAndDatas)) {
                sql.append(strAndDatas);
            }
            if (!StringUtils.isEmpty(strAndDatasEx)) {
                if (!StringUtils.isEmpty(strAndDatas)) {
                    // The comma between the two SET lists is added only when both are non-empty.
                    sql.append(" , ");
                }
                sql.append(strAndDatasEx);
            }
            // The conditions follow the usual 1=1 / and / parenthesised or layout, so with no
            // conditions every row is updated.
            sql.append(" where 1=1");
            if (!StringUtils.isEmpty(strAndWheres)) {
                sql.append(" and " + strAndWheres);
            }
            if (!StringUtils.isEmpty(strOrWheres)) {
                sql.append(" and ( " + strOrWheres + " )");
            }
            //其它扩展参数
            if (!StringUtils.isEmpty(extend)) {
                sql.append(" " + extend);
            }
        }

        return sql.toString();
    }


    /**
     * 处理数据写入
     **/
    public String inserts(Map<String, Object> mapParams) {
        //初始化
        Map<String, Object> inserts = (Map<String, Object>) mapParams.get("inserts");
        // Example: inserts {a:1, b:2} give "insert into <table> (a, b) values(#{inserts[a]},
        // #{inserts[b]})". Columns with null values are left out.
        StringBuilder sql = new StringBuilder("");
        sql.append("insert into " + getWTableName() + " ");
        String inSql = genInserts(inserts, "inserts", ",");
        sql.append(inSql);
        return sql.toString();
    }

    /**
     * Multi-row insert whose placeholders index into the "inserts" list, such as #{inserts[1].a}.
     */
    public String batchInserts(Map<String, Object> mapParams) {
        //初始化
        List<Map<String, Object>> arrInserts = (List<Map<String, Object>>) mapParams.get("inserts");
        StringBuilder sql = new StringBuilder("");
        sql.append("insert into " + getWTableName() + " ");
        String inSql = genBatchInserts(arrInserts, "inserts", ",");
        sql.append(inSql);
        return sql.toString();
    }


    /**
     * Here updates and uniques are lists of column names, not value maps. The update values come
     * from the row being inserted.
     */
    public String insertOrUpdateEx(Map<String, Object> mapParams) {
        //初始化
        Map<String, Object> inserts = (Map<String, Object>) mapParams.get("inserts");
        List<? extends Object> updatesFields = (List<? extends Object>) mapParams.get("updates");
        List<? extends Object> uniquesFields = (List<? extends Object>) mapParams.get("uniques");

        StringBuilder sql = new StringBuilder("");
        sql.append("insert into " + getWTableName() + " ");
        //拼接insert语句
        sql.append(genInserts(inserts, "inserts", ","));
        //拼接update语句
        if (isSqlType() == TYPE_PG_SQL) {
            // Both lists must be non-empty; otherwise the statement stays a plain insert.
            if (uniquesFields != null && uniquesFields.size() > 0 &&
                    updatesFields != null && updatesFields.size() > 0) {
                //拼接on conflict语句
                sql.append(" ON CONFLICT ");

                //加入注册字段
                sql.append(fieldList2WhereIn(uniquesFields, ","));

                //拼接 DO UPDATE SET
                sql.append(" DO UPDATE SET ");
                //拼接update set语句，对象中的属性，必须要与表中字段相符
                int nStart = 0;
                for (Object oItem : updatesFields) {
                    // Each update column is cast to String, and geometry columns are dropped under
                    // the same dialect rule as the insert list.
                    if(!(isWGeomForFiled((String)oItem) && !isSupportPostGis())){
                        if (nStart++ > 0) {
                            sql.append(",");
                        }
                        sql.append(oItem).append("=excluded.").append(oItem);
                    }
                }
            }
        }else{
            //TYPE_MY_SQL
            if (uniquesFields != null && uniquesFields.size() > 0 &&
                    updatesFields != null && updatesFields.size() > 0) {
                //拼接on conflict语句
                sql.append(" ON DUPLICATE KEY UPDATE ");

                //拼接update set语句，对象中的属性，必须要与表中字段相符
                int nStart = 0;
                for (Object oItem : updatesFields) {
                    if(!(isWGeomForFiled((String)oItem) && !isSupportPostGis())){
                        if (nStart++ > 0) {
                            sql.append(",");
                        }
                        sql.append(oItem).append("=values(").append(oItem).append(")");
                    }
                }
            }
        }

        return sql.toString();
    }

    //insertOrUpdate
    public String insertOrUpdate(Map<String, Object> mapParams) {
        //初始化
        Map<String, Object> inserts = (Map<String, Object>) mapParams.get("inserts");
        // updates is a value map here. Its non-null entries become SET placeholders under the root
        // "updates", with write type options.
        Map<String, Object> updates = (Map<String, Object>) mapParams.get("updates");
        List<Object> uniquesFields = (List<Object>) mapParams.get("uniques");
        StringBuilder sql = new StringBuilder("");
        sql.append("insert into " + getWTableName() + " ");
        //拼接insert语句
        String inSql = genInserts(inserts, "inserts", ",");
        sql.append(inSql);

        //拼接update语句
        if (isSqlType() == TYPE_PG_SQL) {
            //TYPE_PG_SQL
            String upSql = genUpdates(updates, "updates", ",");
            // An empty SET list, from a null or empty map or all-null values, leaves a plain
            // insert with no conflict clause.
            if (!StringUtils.isEmpty(upSql)) {
                //拼接on conflict语句 做PG数据库要求，一定要在表内加入注册字段
                sql.append(" ON CONFLICT ");
                // The conflict target is chosen in order: the uniques list, then getWUniqueId(),
                // then getWPrimaryKey().
                if (uniquesFields != null && uniquesFields.size() > 0) {
                    sql.append(fieldList2WhereIn(uniquesFields, ","));
                } else {
                    sql.append("(");
                    //优先使用唯一字段，否则使用主键
                    if (!StringUtils.isEmpty(getWUniqueId())) {
                        sql.append(getWUniqueId());
                    } else {
                        //primary_key
                        sql.append(getWPrimaryKey());
                    }
                    sql.append(")");
                }
                sql.append(" DO UPDATE SET " + upSql);
            }
        } else {
            //TYPE_MY_SQL
            String upSql = genUpdatesForDuplicate(updates, "updates", ",");
            if (!StringUtils.isEmpty(upSql)) {
                //拼接on conflict语句
                sql.append(" ON DUPLICATE KEY UPDATE ");
                sql.append(upSql);
            }
        }
        return sql.toString();
    }

    public String existsLine(Map<String, Object> mapParams) {
        //初始化
        String table = getRTableName();
        Map<String, Object> andWheres = (Map<String, Object>) mapParams.get("andWheres");
        Map<String, Object> orWheres = (Map<String, Object>) mapParams.get("orWheres");
        String extend = (String) mapParams.get("extend");
        if (mapParams.containsKey("table") && !StringUtils.isEmpty(mapParams.get("table"))) {
            table = (String) mapParams.get("table");
        }
        //组装成语句
        StringBuilder sql = new StringBuilder("");
        // The condition query is wrapped in "select exists (...)", so the statement returns one
        // boolean row.
        sql.append("select exists (select 1 from " + table + " where 1=1");
        String strAndWheres = genWheres(andWheres, "andWheres", "and");
        String strOrWheres = genWheres(orWheres, "orWheres", "or");
        if (!StringUtils.isEmpty(strAndWheres)) {
            sql.append(" and " + strAndWheres);
        }
        if (!StringUtils.isEmpty(strOrWheres)) {
            sql.append(" and ( " + strOrWheres + " )");
        }

        //其它扩展参数
        if (!StringUtils.isEmpty(extend)) {
            sql.append(" " + extend);
        }

        // The closing parenthesis comes after extend, so extend text lands inside the exists
        // subquery.
        sql.append(" )");

        return sql.toString();
    }

    //    批量更新表行
    public String batchUpdateWiths(Map<String, Object> mapParams) {
        //初始化
        List<Map<String, Object>> andWheres = (List<Map<String, Object>>) mapParams.get("andWheres");
        // andWheres and datas are parallel lists: row i's match columns come from andWheres[i] and
        // its new values from datas[i].
        List<Map<String, Object>> datas = (List<Map<String, Object>>) mapParams.get("datas");

        // UPDATE live_resource t1
        //SET url = t2.url
        //FROM
        //(
        //SELECT  1111 AS id ,2111 AS url
        //UNION
        //SELECT 2222 AS id ,6541 AS url
        //)t2
        //WHERE t1.id = t2.id;

        if (andWheres != null && datas != null && andWheres.size() == datas.size()) {
            //检查类型(某些无法直接使用问号的类型格式，需要特殊处理)
            int nLines = andWheres.size();
            // Values are written into the SQL as literals, not placeholders. Column names are
            // taken from row 0 only, and since UNION matches columns by position, every row needs
            // the same keys in the same iteration order.
            List<String> wheresColName = new ArrayList<>();
            List<String> datasColName = new ArrayList<>();
            StringBuilder updateLines = new StringBuilder("");
            for (int i = 0; i < nLines; i++) {

                StringBuilder lineItem = new StringBuilder("");
                // Each row becomes one "SELECT literal AS col, ..." branch, and the branches are
                // joined with UNION into the derived table T_IN.
                if (i != 0) {
                    lineItem.append(" UNION ");
                }
                lineItem.append(" SELECT ");
                int nTag = 0;
                Map<String, Object> whereItem = andWheres.get(i);
                for (Map.Entry<String, Object> entry : whereItem.entrySet()) {
                    String key = entry.getKey();
                    Object obj = entry.getValue();
                    if (i == 0) {
                        // Where-column names are collected once, from the first row, and are later
                        // used to build the T_OUT/T_IN join.
                        wheresColName.add(key);
                    }
                    if (nTag++ > 0) {
                        lineItem.append(",");
                    }
                    // Strings are quoted by doubling any embedded single quote, so "O'Neil"
                    // becomes 'O''Neil'.
                    if (obj instanceof String) {
                        //单引号转义，防止拼接注入
                        lineItem.append("'").append(((String) obj).replace("'", "''")).append("' AS ").append(key);
                    } else if (isWTimeForFiled(key)) {
                        // A time value must be a Long, since the cast throws otherwise. Values
                        // above 10000000000 are divided by 1000: 1700000000000 gives
                        // to_timestamp(1700000000), and 1700000000 passes through unchanged.
                        long lTm = (long) obj;
                        //根据毫秒还是秒来差判断，秒长度一般是10位
                        lineItem.append("to_timestamp(").append((lTm > 10000000000L) ? (lTm / 1000) : lTm).append(")")
                                .append(" AS ").append(key);
                    } else {
                        // Other values are inserted through their toString, unquoted; a null
                        // becomes the text null.
                        lineItem.append(obj).append(" AS ").append(key);
                    }
                }

                //数据列
                nTag = 0;
                // Data columns follow the where columns in the same SELECT, so each one is
                // preceded by a comma.
                Map<String, Object> dataItem = datas.get(i);
                for (Map.Entry<String, Object> entry : dataItem.entrySet()) {
                    String key = entry.getKey();
                    //若为地理字段则需判断当前数据库是否支持处理
                    if (isWGeomForFiled(key) && !isSupportPostGis()) {
                        continue;
                    }
                    // The d_ prefix keeps a data column apart from a where column of the same name
                    // inside T_IN. For example, url becomes d_url.
                    String dataAlias = String.format("d_%s", key);
                    Object obj = entry.getValue();
                    if (i == 0) {
                        datasColName.add(key);
                    }
                    lineItem.append(",");
                    if (obj instanceof String) {
                        //单引号转义，防止拼接注入
                        lineItem.append("'").append(((String) obj).replace("'", "''")).append("' AS ").append(dataAlias);
                    } else if (isWTimeForFiled(key)) {
                        long lTm = (long) obj;
                        //根据毫秒还是秒来差判断，秒长度一般是10位
                        lineItem.append("to_timestamp(").append((lTm > 10000000000L) ? (lTm / 1000) : lTm).append(")")
                                .append(" AS ").append(dataAlias);
                    } else {
                        lineItem.append(obj).append(" AS ").append(dataAlias);
                    }
                }
                updateLines.append(lineItem.toString());
            }//end of for

            StringBuilder updateSQL = new StringBuilder("");
            // This method makes no dialect check; it always emits the UPDATE ... FROM form with
            // to_timestamp.
            updateSQL.append("UPDATE ").append(getWTableName()).append(" T_OUT SET ");

            for (int i = 0; i < datasColName.size(); i++) {
                String tmp = datasColName.get(i);
                String dataAlias = String.format("d_%s", tmp);
                if (i != 0) {
                    updateSQL.append(",");
                }
                // Example: data column url gives "url=T_IN.d_url", joined by commas.
                updateSQL.append(tmp).append("=").append("T_IN.").append(dataAlias);
            }
            updateSQL.append(" FROM (").append(updateLines.toString()).append(")T_IN WHERE 1=1 ");
            for (int i = 0; i < wheresColName.size(); i++) {
                String tmp = wheresColName.get(i);
                // Each where column adds " AND T_OUT.<col>=T_IN.<col>", pairing each target row
                // with its matching T_IN row.
                updateSQL.append(" AND T_OUT.").append(tmp).append("=").append("T_IN.").append(tmp);
            }
            return updateSQL.toString();
        }
        // A null list or a size mismatch between andWheres and datas yields "", with no statement.
        return "";
    }

    /**
     * Multi-row form of insertOrUpdateEx. With PG, excluded refers to whichever proposed row hit
     * the conflict.
     */
    public String batchInsertsOrUpdate(Map<String, Object> mapParams) {
        //初始化
        List<Map<String, Object>> arrInserts = (List<Map<String, Object>>) mapParams.get("inserts");
        List<Object> uniquesFields = (List<Object>) mapParams.get("uniques");
        List<Object> updatesFields = (List<Object>) mapParams.get("updates");

        StringBuilder sql = new StringBuilder("");
        sql.append("insert into " + getWTableName() + " ");
        //拼接insert语句
        sql.append(genBatchInserts(arrInserts, "inserts", ","));
        //拼接update语句
        if (isSqlType() == TYPE_PG_SQL) {
            // Both lists must be non-empty, or only the multi-row insert is returned.
            if (uniquesFields != null && uniquesFields.size() > 0 &&
                    updatesFields != null && updatesFields.size() > 0) {
                //拼接on conflict语句
                sql.append(" ON CONFLICT ");

                //加入注册字段
                sql.append(fieldList2WhereIn(uniquesFields, ","));

                //拼接 DO UPDATE SET
                sql.append(" DO UPDATE SET ");
                //拼接update set语句，对象中的属性，必须要与表中字段相符
                int nStart = 0;
                for (Object oItem : updatesFields) {
                    if(!(isWGeomForFiled((String)oItem) && !isSupportPostGis())){
                        if (nStart++ > 0) {
                            sql.append(",");
                        }
                        sql.append(oItem).append("=excluded.").append(oItem);
                    }
                }
            }
        }else{
            //TYPE_MY_SQL
            if (uniquesFields != null && uniquesFields.size() > 0 &&
                    updatesFields != null && updatesFields.size() > 0) {
                //拼接on conflict语句
                sql.append(" ON DUPLICATE KEY UPDATE ");

                //拼接update set语句，对象中的属性，必须要与表中字段相符
                int nStart = 0;
                for (Object oItem : updatesFields) {
                    if(!(isWGeomForFiled((String)oItem) && !isSupportPostGis())){
                        if (nStart++ > 0) {
                            sql.append(",");
                        }
                        sql.append(oItem).append("=values(").append(oItem).append(")");
                    }
                }
            }
        }

        return sql.toString();
    }


    /***
     * like语句:(name,age) select #{datas[name]}, #{datas[age]}
     *
     **/
    protected String genInsertsWheres(Map<String, Object> datas, String datasName, String strSplit) {
        // Same column and placeholder rules as genInserts, but the value part starts with "select
        // " and has no closing parenthesis, so a FROM clause can follow.
        StringBuilder sqlNames = new StringBuilder("(");
        StringBuilder sqlValues = new StringBuilder("select ");
        if (datas != null && datas.size() > 0 && !StringUtils.isEmpty(datasName) && !StringUtils.isEmpty(strSplit)) {
            int nCounts = 0;
            Iterator iter = datas.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                if(!(isWGeomForFiled(key) && !isSupportPostGis())){
                    Object val = entry.getValue();
                    if (val != null) {
                        String strNeedFormat = getFormatForWrite(key);
                        if (!StringUtils.isEmpty(strNeedFormat)) {
                            strNeedFormat = String.format(",%s", strNeedFormat);
                        }
                        if (nCounts++ == 0) {
                            sqlNames.append(key);
                            // Example: {a:1, b:2} give "(a, b) select #{inserts[a]}, #{inserts[b]}
                            // ". The trailing space comes from the append below.
                            sqlValues.append("#{" + datasName + "[" + key + "]" + strNeedFormat + "}");
                        } else {
                            sqlNames.append(strSplit + " " + key);
                            sqlValues.append(strSplit + " ").append("#{" + datasName + "[" + key + "]" + strNeedFormat + "}");
                        }
                    }
                }
            }
        }
        sqlNames.append(")");
        sqlValues.append(" ");
        return String.format("%s %s", sqlNames, sqlValues);
    }
    /** 条件写入
     * insert into xxx ( date_str, double_point, timestamp_str) select '0717', 5.6, '1693557937000'
     * FROM (Select 1) tmp WHERE EXISTS (Select 1 FROM xxx where date_str='0717')
     * NOT EXISTS
     * */
    public String insertWheres(Map<String, Object> mapParams){
        //条件不存在的写入不能用在mysql中
        if(isSqlType() != TYPE_PG_SQL){
            // For any dialect other than PG the method returns an empty statement text.
            return "";
        }
        //初始化
        Map<String, Object> inserts = (Map<String, Object>) mapParams.get("inserts");
        Map<String, Object> andWheres = (Map<String, Object>) mapParams.get("andWheres");
        Map<String, Object> orWheres = (Map<String, Object>) mapParams.get("orWheres");
        // isOrNot must be present as a Boolean. true inserts only when a matching row exists, and
        // false only when none exists.
        boolean isOrNot = (boolean)mapParams.get("isOrNot");
        String strAndWheres = genWheres(andWheres, "andWheres", "and");
        String strOrWheres = genWheres(orWheres, "orWheres", "or");
        StringBuilder sql = new StringBuilder("");
        sql.append("insert into " + getWTableName() + " ");
        String inSql = genInsertsWheres(inserts, "inserts", ",");
        sql.append(inSql);
        // Selecting from the one-row derived table tmp lets the WHERE EXISTS test decide whether
        // one row or none is inserted.
        sql.append(" FROM (Select 1) tmp WHERE ");
        if(isOrNot){
            sql.append("EXISTS ");
        }else{
            sql.append("NOT EXISTS ");
        }
        // The check runs against the write table with the given conditions. With no conditions, it
        // tests only whether the table has any row at all.
        sql.append("(Select 1 FROM "+getWTableName()+" where 1=1");
        if(!StringUtils.isEmpty(strAndWheres)) {
            sql.append(" and " + strAndWheres);
        }
        if(!StringUtils.isEmpty(strOrWheres)) {
            sql.append(" and ( " + strOrWheres + " )");
        }
        sql.append(")");
        return sql.toString();
    }


}
