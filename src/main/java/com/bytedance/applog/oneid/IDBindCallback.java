package com.bytedance.applog.oneid;

import applog.api.ResponseCallback;

/**
 * Answers bindIdentity with the bound ids.
 */
public interface IDBindCallback extends ResponseCallback {
}
