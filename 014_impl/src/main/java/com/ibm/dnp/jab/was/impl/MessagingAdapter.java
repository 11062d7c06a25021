package com.ibm.dnp.jab.was.impl;

/**
 * Adapter of the application server to the messaging system that carries the requests of a
 * service. Handed in by its caller.
 */
public interface MessagingAdapter {

   /**
    * Tells whether the user is the system user of the messaging system rather than a person
    * signed on to the application.
    * 
    * @param username the user name
    * @return <tt>true</tt> if the user is the system user
    */
   boolean isSystemUser(String username);
}
