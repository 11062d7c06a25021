package com.ibm.dnf.rma.protocol;

import com.ibm.dnp.fh.common.AbstractSaxHandler;

import org.xml.sax.XMLReader;

/**
 * SAX handler that fills a protocol data unit while a request message is parsed. The path and
 * data tracking, the reset and the handler switching are those of {@link AbstractSaxHandler}.
 *
 * @param <T> the type of the protocol data unit
 */
public abstract class AbstractRequestPduHandler<T extends AbstractRequestPdu> extends AbstractSaxHandler
{
  private static final String COPYRIGHT = 
    "\n Licensed materials - Property of Example Vendor\n" +
    "\n 5655-FIN\n 5724-D96\n" +
    "\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
    "\n US Government Users Restricted Rights - Use, duplication" +
    "\n or disclosure restricted by GSA ADP Schedule Contract" +
    "\n with Example Vendor.\n";

  /** The unit being filled; a subclass replaces it on reset. */
  protected T pdu;

  /**
   * @param reader the parser, shared with the handlers this one switches to
   * @param pdu the unit to fill
   */
  protected AbstractRequestPduHandler(XMLReader reader, T pdu)
  {
    super(reader);
    this.pdu = pdu;
  }

  /**
   * @return the unit filled by the last parse
   */
  public T getPdu()
  {
    return this.pdu;
  }
}
