package com.ibm.dnp.jab.was.impl;

/**
 * Base of the data objects that are written as XML fragments.
 */
public abstract class XgBase {

   /**
    * Appends this object as an XML fragment.
    * 
    * @param sb the builder to append to
    */
   public abstract void writeTo(StringBuilder sb);
}
