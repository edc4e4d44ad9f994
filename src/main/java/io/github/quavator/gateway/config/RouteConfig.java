/*
 * Supplies the rate-limiting beans for the gateway routes: a key resolver that groups requests by
 * the client's host and a Redis-backed limiter that applies the limits.
 */
package io.github.quavator.gateway.config;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.gateway.filter.ratelimit.KeyResolver;
import org.springframework.cloud.gateway.filter.ratelimit.RedisRateLimiter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import reactor.core.publisher.Mono;

@Configuration
public class RouteConfig {

    private static final Logger log = LoggerFactory.getLogger(RouteConfig.class);

    @Bean
    public KeyResolver hostKeyResolver() {
        // requireNonNull throws when the request has no remote address, so such a request gets no
        // key.
        return exchange -> Mono.just(Objects.requireNonNull(exchange.getRequest().getRemoteAddress()).getHostString());
    }

    @Bean
    RedisRateLimiter redisRateLimiter() {
        // Replenishes 100 tokens per second with a burst capacity of 2000.
        return new RedisRateLimiter(100, 2000);
    }
}
