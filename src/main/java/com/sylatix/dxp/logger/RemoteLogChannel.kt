package com.sylatix.dxp.logger

/**
 * Marker interface used to identify a logger to be sent to a remote server.
 */
interface RemoteLogChannel : LogChannel
