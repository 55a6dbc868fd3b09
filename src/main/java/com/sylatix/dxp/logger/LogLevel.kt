package com.sylatix.dxp.logger

/**
 * Default level of logging messages.
 *
 */
enum class LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    CRASH
}
