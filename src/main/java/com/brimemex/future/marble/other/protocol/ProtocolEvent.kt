/*
 * Declares a class with no members, so instances carry nothing beyond their type.
 */
package com.brimemex.future.marble.other.protocol

class ProtocolEvent
