/*
 * Public-field holder for an update response: a status code, a message and an Info payload whose
 * version and force-update fields are all strings.
 */
package com.velnodex.healthyfamilyleader.entity;

import java.io.Serializable;

public class UpdateInfo {
    public int status_code;
    public String message;
    public Info data;

    public static class Info implements Serializable{
        public String version;
        public String version_name;
        public String description;
        public String app_url;
        public String if_force_update;
    }
}
