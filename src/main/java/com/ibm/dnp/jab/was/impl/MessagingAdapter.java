package com.ibm.dnp.jab.was.impl;

import com.ibm.dnp.jab.common.CommandException;
import com.ibm.dnp.jab.common.SimpleMessageData;
import com.ibm.dnp.jab.common.TimeoutException;

import java.util.List;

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

   /**
    * Carries a request to the service it names and waits for the replies. An adapter that only
    * tells the system user carries no requests.
    * 
    * @param request the request: its <code>ComIbmDni</code> XML and its payload
    * @return the replies of the service, in the order they arrived
    * @throws CommandException if the request cannot be carried
    * @throws TimeoutException if no reply arrives in time
    */
   default List<SimpleMessageData> send(SimpleMessageData request) throws CommandException, TimeoutException
   {
      throw new UnsupportedOperationException("send"); //$NON-NLS-1$
   }
}
