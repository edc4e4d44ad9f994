/*
 * Boots the Spring application with discovery client support switched on but without
 * self-registration, plus annotation-driven transactions and retry for the beans it starts.
 */
package io.github.quavator.gateway;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * @Description: 网关程序主类
 */

@SpringBootApplication
@EnableDiscoveryClient(autoRegister = false)
@EnableTransactionManagement
@EnableRetry
public class GatewayApplication {
    public static void main(String[] args) {
        SpringApplication.run(GatewayApplication.class, args);
    }
}
