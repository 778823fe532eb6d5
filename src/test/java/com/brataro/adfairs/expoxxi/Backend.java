package com.brataro.adfairs.expoxxi;

import com.brataro.adfairs.expoxxi.utils.api.ApiClient;

import java.io.File;
import java.io.IOException;

import backend.BackendServer;

/**
 * The backend stand-in (stubs/backend) on the fairs of stubs/backend/data, started once: ApiClient
 * keeps its first client, so its URL stays.
 */
public class Backend {

    private static BackendServer sServer;

    public static synchronized BackendServer get() throws IOException {
        if (sServer == null) {
            sServer = new BackendServer(0, new File("stubs/backend/data"));
            System.setProperty(ApiClient.BACKEND_URL_PROPERTY, sServer.getUrl());
        }
        return sServer;
    }
}
