/*
 * Tests pin the exact SQL text that two providers build for paging through an inner join on the
 * key column, batched updates, empty batch queries and multi-row inserts. Each test fills a
 * parameter map with the keys the provider reads (limit, offset, andWheres, order, datas, inserts)
 * and compares the returned string character by character, so even a whitespace change fails. The
 * providers are used as plain objects, with no database involved.
 */
package io.github.quavator.gateway.dbdao.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * SQL built for the sync's paging, existence checks and batch updates.
 */
class SqlProviderRulesTest {

    private final XuChangCustomerMeterDayReadProvider provider = new XuChangCustomerMeterDayReadProvider();

    @Test
    void listAllWithsPagesOnTheKeyWithBoundConditions() {
        Map<String, Object> params = new HashMap<>();
        // Limit, offset and each condition value stay as bound #{...} placeholders rather than
        // inlined values, and the empty order string adds no ordering clause.
        params.put("limit", 1);
        params.put("offset", 0);
        params.put("andWheres", Collections.singletonMap("insert_date", 1L));
        params.put("order", "");
        assertEquals("select * from k3_xuchang_customer_meter_day_read A INNER JOIN (select uid as b_inner_primary_key_b"
                        + " from k3_xuchang_customer_meter_day_read where 1=1 and insert_date = #{andWheres[insert_date]}"
                        + " limit #{limit} offset #{offset}) B ON A.uid = B.b_inner_primary_key_b ",
                provider.listAllWiths(params));
    }

    @Test
    void batchUpdateQuotesStringsAndJoinsOnWhereColumns() {
        // LinkedHashMap keeps insertion order, which fixes the order of the SELECT aliases and the
        // join conditions in the expected string.
        Map<String, Object> where = new LinkedHashMap<>();
        where.put("uid", "UR1");
        where.put("insert_date", 5L);
        Map<String, Object> data = new LinkedHashMap<>();
        // The apostrophe must come out doubled as 'O''Neil', while 2.5 stays unquoted; data
        // columns get a d_ prefix so they can't clash with the where columns.
        data.put("meter_addr", "O'Neil");
        data.put("end_number", 2.5);
        Map<String, Object> params = new HashMap<>();
        params.put("andWheres", Collections.singletonList(where));
        params.put("datas", Collections.singletonList(data));
        assertEquals("UPDATE k3_xuchang_customer_meter_day_read T_OUT SET meter_addr=T_IN.d_meter_addr,end_number=T_IN.d_end_number"
                        + " FROM ( SELECT 'UR1' AS uid,5 AS insert_date,'O''Neil' AS d_meter_addr,2.5 AS d_end_number)T_IN WHERE 1=1 "
                        + " AND T_OUT.uid=T_IN.uid AND T_OUT.insert_date=T_IN.insert_date",
                provider.batchUpdateWiths(params));

        // Two data rows against one where row makes the counts differ, and the provider then
        // returns an empty string instead of SQL.
        List<Map<String, Object>> twoDatas = Arrays.asList(data, data);
        params.put("datas", twoDatas);
        assertEquals("", provider.batchUpdateWiths(params));
    }

    @Test
    void batchQueryInMultipleWithoutConditionsSelectsNothing() {
        Map<String, Object> params = new HashMap<>();
        // An empty condition list yields where 1=2, which matches no rows rather than every row.
        params.put("andWheres", Collections.emptyList());
        assertEquals("select * from k3_xuchang_customer_meter_day_read where 1=2", provider.batchQueryInMultiple(params));
    }

    @Test
    void batchInsertWritesNullOfFirstRowAsLiteral() {
        Map<String, Object> first = new HashMap<>();
        first.put("uid", "UI1");
        // The first row's null gis becomes a literal null, but the second row still binds
        // #{inserts[1].gis}.
        first.put("gis", null);
        Map<String, Object> params = new HashMap<>();
        params.put("inserts", Arrays.asList(first, first));
        assertEquals("insert into k3_xuchang_customer_water_info (gis,uid) values (null,#{inserts[0].uid}),"
                + "(#{inserts[1].gis},#{inserts[1].uid})", new XuChangCustomerWaterInfoProvider().batchInserts(params));
    }
}
