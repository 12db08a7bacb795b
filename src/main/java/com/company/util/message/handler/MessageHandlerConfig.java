package com.company.util.message.handler;

/**
 * Message handler config, returned by MessageHandler.getConfig().
 */
public class MessageHandlerConfig {
}
