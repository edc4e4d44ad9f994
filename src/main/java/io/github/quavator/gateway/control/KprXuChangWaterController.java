/*
 * Handles POST requests to newlist by parsing the JSON body into JPKprXuChangWaterSS, checking it,
 * and passing it to KprXuChangWaterBizFun.dataCenterTogether. Each path returns the same envelope
 * with rescode, msg, resdata and timestamp. The envelope starts as an error and is switched to
 * success only when the query returns rows, and failures come back inside that envelope rather
 * than as an HTTP error.
 */
package io.github.quavator.gateway.control;

import cn.hutool.json.JSONObject;

import com.alibaba.fastjson.serializer.SerializerFeature;

import io.github.quavator.gateway.JPBean.JPKprXuChangWaterSS;
import io.github.quavator.gateway.bizmgr.KprXuChangWaterBizFun;
import io.github.quavator.gateway.comtool.ResponseCode;

import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;

@RestController
@RequestMapping(value = "/iot-cloud/gateway/xuchang/water")
public class KprXuChangWaterController {

    /**
     * Caps in-memory buffering of response bodies at 256 * 1024 = 262144 bytes.
     */
    WebClient webClient = WebClient.builder().codecs(configurer -> configurer.defaultCodecs()
            .maxInMemorySize(256 * 1024)).build();

    @RequestMapping(value = "/newlist", method = RequestMethod.POST)
    public Mono<JSONObject> newList(@RequestBody(required = false) String bodyStr) {

        // Error values are preset so that every early return carries all four keys.
        JSONObject oRes = new JSONObject();

        oRes.set("rescode", ResponseCode.RESULT_BAD.toStrCode());
        oRes.set("msg", ".error");
        oRes.set("resdata", "");
        oRes.set("timestamp", System.currentTimeMillis());

        try {

            // The body is optional, so a missing body arrives as null and is reported as a JSON
            // format error, the same as an empty one.
            if(StringUtils.isEmpty(bodyStr)) {

                oRes.set("rescode", ResponseCode.STATUS_ERROR_JSON_FORMAT.toStrCode());
                oRes.set("msg", ResponseCode.STATUS_ERROR_JSON_FORMAT.toStrMsg());
                return Mono.just(oRes);
            }

            // Malformed JSON throws here and ends up in the catch block below.
            com.alibaba.fastjson.JSONObject jObj = com.alibaba.fastjson.JSONObject.parseObject(bodyStr);

            JPKprXuChangWaterSS oJsonParam = jObj.toJavaObject(JPKprXuChangWaterSS.class);

            // A body that maps to no object or fails checkValid gets the format error before any
            // data is queried.
            if(oJsonParam == null || !oJsonParam.checkValid()) {

                oRes.set("rescode", ResponseCode.STATUS_ERROR_JSON_FORMAT.toStrCode());
                oRes.set("msg", ResponseCode.STATUS_ERROR_JSON_FORMAT.toStrMsg());
                return Mono.just(oRes);
            }

            List<Map<String, Object>> resResultList = KprXuChangWaterBizFun.dataCenterTogether(oJsonParam);

            // An empty or null result leaves the preset RESULT_BAD code and an empty resdata.
            if (!CollectionUtils.isEmpty(resResultList)) {
                oRes.set("rescode", ResponseCode.RESULT_NORMAL.toStrCode());
                oRes.set("msg", ".success");
                // resdata holds the rows as a JSON string, and WriteMapNullValue keeps null-valued
                // keys in it.
                oRes.set("resdata", com.alibaba.fastjson.JSONObject.toJSONString(resResultList,
                        SerializerFeature.WriteMapNullValue));
            }

            return Mono.just(oRes);
        }
        catch (Exception ex) {

            ex.printStackTrace();

            // Resets the code and message, so even a failure after the success values were set is
            // reported as an error.
            oRes.set("rescode", ResponseCode.RESULT_BAD.toStrCode());
            oRes.set("msg", ".error");
            return Mono.just(oRes);
        }
    }
}
