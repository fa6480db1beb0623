package com.ixtafen.event.listener;

/**
 * Listeners kept by EwEventSDK's callback registry.
 */
public interface EventListener {
}
