/*
 * Adds an integer level to ServerInfo's public fields.
 */
package com.fenvemex.hsad.core.databases.entity;

public class ExtendedServerInfo extends ServerInfo {
    public int level;
}
