package com.prilaren.cdn;

/**
 * The type of CdnManager's handler field, which nothing sets or reads.
 */
class MessageHandler {
}
