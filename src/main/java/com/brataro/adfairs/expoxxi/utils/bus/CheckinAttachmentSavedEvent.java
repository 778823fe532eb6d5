/*
 * An event without data; its type is the whole message.
 */
package com.brataro.adfairs.expoxxi.utils.bus;

public class CheckinAttachmentSavedEvent {
}
