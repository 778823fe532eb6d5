package com.brataro.adfairs.expoxxi.utils.api;

/**
 * Body of a backend call that this app doesn't make yet (RetroBackendApi).
 */
public class GlobalEventsResp {
}
