/*
 * Registers a Spring @Service bean that implements the empty FilterService and holds only a static
 * SLF4J logger.
 */
package io.github.quavator.gateway.service.impl;

import io.github.quavator.gateway.service.FilterService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FilterServiceImpl implements FilterService {
    private static final Logger log = LoggerFactory.getLogger(FilterServiceImpl.class);

}
