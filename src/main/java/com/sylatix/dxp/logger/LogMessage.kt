package com.sylatix.dxp.logger

class LogMessage {
    /**
     * Description of the class and method at which the event that is being logged occured
     * e.g. NetworkManagerImpl:<executeAsync: line number>
     * TaskManagerImpl:<run: line number>
     */
    lateinit var context: String

    /**
     * Time stamp
     */
    lateinit var timeStamp: String

    /**
     * Logging tag.
     */
    lateinit var tag: String

    /**
     * Message to be logged
     */
    lateinit var message: String
}
