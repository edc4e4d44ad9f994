/*
 * Keeps the ApplicationContext that Spring passes in at startup in a static field, so code outside
 * the container can fetch beans by type. getBean works only after setApplicationContext has run.
 */
package io.github.quavator.gateway;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 保存Spring上下文，供非Spring管理的类(如DBMgrProxy)按类型获取Bean
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {

    private static volatile ApplicationContext applicationContext = null;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        SpringContextUtil.applicationContext = context;
    }

    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }
}
