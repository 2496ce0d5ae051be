/*
 * Entity subtype with one package-private server_content string, null until set;
 * ServerContentResponse carries it.
 */
package com.gartenix.homebar.model;

import com.gartenix.openapi.model.Entity;

public class ServerContent extends Entity{

    String server_content;

    public String getServer_content() {
        return server_content;
    }

    public void setServer_content(String server_content) {
        this.server_content = server_content;
    }
}
