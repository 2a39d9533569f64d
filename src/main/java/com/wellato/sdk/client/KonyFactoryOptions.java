package com.wellato.sdk.client;

/**
 * Options for handing out a service through KonyFactory and KonyClient.getSyncService.
 */
public class KonyFactoryOptions {
}
