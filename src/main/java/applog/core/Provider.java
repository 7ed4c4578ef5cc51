package applog.core;

import applog.api.IdProvider;

/**
 * Set through setProvider: its non-null user id and device id win over the instance's own.
 */
public interface Provider extends IdProvider {
}
