/*
 * Declares the two getters through which a username and password are read.
 */
package com.lorrevel.configuration.common;

public interface Credentials {
    String getUsername();
    String getPassword();
}
