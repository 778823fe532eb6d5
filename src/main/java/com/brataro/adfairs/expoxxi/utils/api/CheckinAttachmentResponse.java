package com.brataro.adfairs.expoxxi.utils.api;

/**
 * The backend's answer to sendAttachment: the id it gave the attachment.
 */
public class CheckinAttachmentResponse {

    public long id;
}
