package com.ibm.dnp.aspal.spi;

import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceList;
import com.ibm.dnp.nlsutil.LocException;

import java.io.InputStream;

/**
 * This is service provider interface for provider
 */
public interface AspProvider {

  //
  //  Public class Interface
  //
  //
  // method which returns the package tag
  public long getPackageTag() throws LocException;

  //
  // checks for updates provided by this provider
  //
  public boolean checkPackage() throws LocException;

  //
  //  Public Service Interface
  //

  //  return the directory structure of this provider
  public AspDirectory getDirectory() throws LocException;

  // get the provided services
  public AspServiceList getSNServiceList() throws LocException;

  // get the provided services
  public AspServiceList getFCServiceList() throws LocException;

  // get the filename
  public String getFilename(AspServiceID serviceID);

  // get the filename of default profile
  public String getFilenameOfDefault(AspServiceID serviceID);

  //
  // get the profile input stream
  //
  public InputStream getInputStream( String filename) throws LocException;
}
