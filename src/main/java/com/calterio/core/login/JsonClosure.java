package com.calterio.core.login;

/**
 * Fills the map that BaseUniRequestModel.generateJsonParam turns into a "jsondata" param.
 */
public interface JsonClosure<T> {
    /**
     * Gets a new empty map for each request; only the entries put here are sent.
     */
    void run(T json);
}
