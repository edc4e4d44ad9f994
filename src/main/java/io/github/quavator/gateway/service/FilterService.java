/*
 * Declares an empty service interface with no methods.
 */
package io.github.quavator.gateway.service;

public interface FilterService {
}
