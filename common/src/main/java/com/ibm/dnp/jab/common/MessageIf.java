package com.ibm.dnp.jab.common;

/**
 * Marks the objects that a service receives or sends as messages.
 */
public interface MessageIf {
}
