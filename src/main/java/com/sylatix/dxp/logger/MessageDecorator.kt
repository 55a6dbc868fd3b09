package com.sylatix.dxp.logger

/**
 * Implementers shall implement this interface in during their customization.
 */
interface MessageDecorator {
    fun format(logMsg: String): String
}
