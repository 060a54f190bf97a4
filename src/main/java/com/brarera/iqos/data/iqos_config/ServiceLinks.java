/*
 * Holds one base URL string per backend service, which RRPService.getUrl reads through these
 * getters; the class has no setters, and each field stays null until something assigns it.
 */
package com.brarera.iqos.data.iqos_config;

public class ServiceLinks {
    String authentication;
    String consumer;
    String consumption;
    String content;
    String location;
    String media;

    public String getMedia() {
        return media;
    }

    public String getAuthentication() {
        return authentication;
    }

    public String getConsumer() {
        return consumer;
    }

    public String getConsumption() {
        return consumption;
    }

    public String getContent() {
        return content;
    }

    public String getLocation() {
        return location;
    }
}
