/*
 * Posts JSON to the Xuchang newlist endpoint through the gateway and checks the reply's rescode
 * and resdata. The first test removes and reseeds one customer and one day read for meter NL-M1,
 * so reruns start from the same rows, then asks for that freeze date. The second test checks the
 * codes for an empty freezeDate, a missing body and a body that is not JSON.
 */
package io.github.quavator.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.reactive.server.WebTestClient;

class XuChangNewListTest extends GatewayTestBase {

    private static final String URI = "/iot-cloud/gateway/xuchang/water/newlist";

    @Autowired
    private WebTestClient client;

    @Autowired
    @Qualifier("mainDatasource")
    private DataSource dataSource;

    @Test
    void returnsCustomerWithThatDaysRead() {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        jdbc.update("DELETE FROM k3_xuchang_customer_water_info WHERE meter_addr = ?", "NL-M1");
        jdbc.update("DELETE FROM k3_xuchang_customer_meter_day_read WHERE meter_addr = ?", "NL-M1");
        jdbc.update("INSERT INTO k3_xuchang_customer_water_info(uid, user_code, user_name, meter_addr) VALUES (?, ?, ?, ?)",
                "UI-NL1", "NL-C1", "王五", "NL-M1");
        jdbc.update("INSERT INTO k3_xuchang_customer_meter_day_read(uid, meter_addr, freeze_date, end_number, insert_date) VALUES (?, ?, ?, ?, ?)",
                "UR-NL1", "NL-M1", "2030-01-02", "88.5", 1L);

        JSONObject res = post("{\"freezeDate\":\"2030-01-02\"}");

        assertEquals("0", res.getString("rescode"));
        // resdata is a JSON array carried as a string, so it is parsed a second time. Other
        // customers for that date may be present, hence the filter.
        JSONObject row = JSON.parseArray(res.getString("resdata"), JSONObject.class).stream()
                .filter(r -> "NL-C1".equals(r.getString("usercode"))).findFirst().get();
        assertEquals("88.5", row.getString("endnumber"));
        assertEquals("2030-01-02", row.getString("freezedate"));
    }

    @Test
    void badBodiesAreRejected() {
        // A missing body gives the same 1006 as an empty freezeDate, while text that is not JSON
        // gives 1.
        assertEquals("1006", post("{\"freezeDate\":\"\"}").getString("rescode"));
        assertEquals("1006", post(null).getString("rescode"));
        assertEquals("1", post("not json").getString("rescode"));
    }

    private JSONObject post(String body) {
        WebTestClient.RequestBodySpec spec = client.post().uri(URI).contentType(MediaType.APPLICATION_JSON);
        WebTestClient.RequestHeadersSpec<?> request = body == null ? spec : spec.bodyValue(body);
        // The HTTP status is 200 even for rejected bodies; failures show only in rescode.
        return JSON.parseObject(request.exchange().expectStatus().isOk().expectBody(String.class).returnResult().getResponseBody());
    }
}
