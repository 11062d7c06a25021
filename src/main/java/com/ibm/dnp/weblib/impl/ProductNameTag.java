/*
 * Reads the product name from a fixed JNDI entry. When that value is null or empty, it substitutes
 * the setDefault text or a name chosen from Product.WHICH.
 */
package com.ibm.dnp.weblib.impl;

import com.ibm.dnp.use.Product;

public class ProductNameTag extends JndiLookupTag {
  public static final String JNDI_NAME_PRODUCT = "java:comp/env/dniProduct";

  protected String defaultName;

  public ProductNameTag() {
    jndiName = JNDI_NAME_PRODUCT;
  }

  @Override
  protected Object processValue(Object value) {
    if(value != null && !"".equals(value))
      return value;

    String name;
    if(defaultName != null)
      name = defaultName;
    else {
      // An Unknown product yields an empty string, so the attribute is set but blank.
      switch(Product.WHICH) {
        case WBIFN:
          name = "WebSphere BI for FN";
          break;
        case FTM:
          name = "FTM for SWIFT";
          break;
        case Unknown:
          name = ""; //no default text when the product is unknown
          break;
        default: //any other product: use its enum name
          name = Product.WHICH.name();
          break;
      }
    }

    return name;
  }

  public final void setDefault(String value) {
    defaultName = value;
  }

}
