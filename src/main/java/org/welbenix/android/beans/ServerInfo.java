/*
 * Public string fields named after the JSON keys, so a parser can fill a server entry directly.
 */
package org.welbenix.android.beans;

/**
 * One server of the panel's list.
 */
public class ServerInfo {
    public String id;
    public String name;
    public String binstream_auth;
    public String auth_url;
    public String auth_url_sdk;
    public String binstream_email;
    public String domain_suffix;
    public String binstream_lib;
}
