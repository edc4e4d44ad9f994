/*
 * Sends GET /echo/hello through the gateway to a local JDK HttpServer and checks both the
 * forwarded reply and the rate-limit headers. The backend is started once before all tests and
 * stopped after them. It answers every path with "echo " plus the path it received, so the reply
 * shows that the /echo prefix was removed on the way. The test repeats requests until the
 * remaining-token header drops, then checks the Redis key that holds the bucket.
 */
package io.github.quavator.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.ReactiveStringRedisTemplate;
import org.springframework.test.web.reactive.server.EntityExchangeResult;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * The "echo" service (GatewayTestBase) is a loopback backend reached through the discovery
 * locator's route, with the default per-host rate limiter.
 */
class GatewayRateLimitTest extends GatewayTestBase {

    private static HttpServer backend;

    @Autowired
    private WebTestClient client;

    @Autowired
    private ReactiveStringRedisTemplate redis;

    @BeforeAll
    static void startBackend() throws Exception {
        // Port 18090 must match the echo instance URI set in GatewayTestBase.
        backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 18090), 0);
        backend.createContext("/", exchange -> {
            byte[] body = ("echo " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        backend.start();
    }

    @AfterAll
    static void stopBackend() {
        backend.stop(0);
    }

    @Test
    void forwardsAndCountsDownPerHost() {
        // tokens come back once a second, so a pair of requests inside one second must fall
        long previous = remaining();
        boolean fell = false;
        // It makes up to five tries and stops at the first drop, so a refill between two requests
        // does not fail the test at once.
        for (int i = 0; i < 5 && !fell; i++) {
            long current = remaining();
            fell = current < previous;
            previous = current;
        }
        assertTrue(fell);
        assertTrue(redis.hasKey("request_rate_limiter.{127.0.0.1}.tokens").block());
    }

    private long remaining() {
        EntityExchangeResult<String> res = client.get().uri("/echo/hello").exchange()
                .expectStatus().isOk().expectBody(String.class).returnResult();
        assertEquals("echo /hello", res.getResponseBody());
        assertEquals("2000", res.getResponseHeaders().getFirst("X-RateLimit-Burst-Capacity"));
        assertEquals("100", res.getResponseHeaders().getFirst("X-RateLimit-Replenish-Rate"));
        return Long.parseLong(res.getResponseHeaders().getFirst("X-RateLimit-Remaining"));
    }
}
