package com.sylatix.dxp.logger

/**
 * Implementers shall implement this interface in during their custimization.
 */
interface LogObfuscator {
    fun processLogs(message: String): String
}
