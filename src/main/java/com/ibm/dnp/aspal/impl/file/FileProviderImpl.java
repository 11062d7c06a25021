package com.ibm.dnp.aspal.impl.file;

import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.impl.AbstractProvider;
import com.ibm.dnp.aspal.impl.AspDirImpl;
import com.ibm.dnp.aspal.impl.AspalMessages;
import com.ibm.dnp.aspal.spi.AspDirectory;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Implementation of Provider that reads from ZIP file
 */
public class FileProviderImpl extends AbstractProvider
{
	private static final String CLS = FileProviderImpl.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLS);
	
	/** name of the digest file within the archive */
	public static final String DIGEST_FILENAME = "ApplProf.dig"; 

	/** location of the archive */
	/* Only changed by the test method testonly_setArchiveLocation();
	 * volatile so the change is visible to other threads.
	 */
	private volatile URL archive_location;

	/**
	 * @param archive_location location of archive
	 * @throws NullPointerException if <code> archive_location </code> is null
	 */
	public FileProviderImpl(final URL archive_location)
	{   
		// getClass() forces a NullPointerException for a null location.
		archive_location.getClass();  // null check
		this.archive_location = archive_location;
	}
	/** @return location of archive */
	public final URL getLocation()
	{
		return archive_location;
	}

	/**
	 * Implementation of {@link AbstractProvider} method 
	 */
	@Override
	protected AspDirectory readDirectory(final long package_tag)
		throws LocException
	{
		return readDirectory(package_tag, archive_location);
	}

	/**
	 * Locates and reads the Digest file containing directory.
	 * 
	 * @param package_tag package tag
	 * @param archive_location URL
	 * @throws LocException if the digest file is missing or cannot be read
	 */
	public static final AspDirectory readDirectory(final long package_tag, final URL archive_location)
		throws LocException
	{
		// Null means the archive could be read but has no digest entry.
		InputStream is = getInputStream(archive_location, DIGEST_FILENAME);
		if(is == null) {
			final LocException e =
				new AspException(AspalMessages.MISSING_FILE_IN_ARCHIVE_1, new Object[]{DIGEST_FILENAME});
			LogUtil.log(LOGGER, CLS, "readDirectory", e);
			throw e;
		}
		
		AspDirectory directory;
		try 
		{
			directory = AspDirImpl.readDirectory(package_tag, is);
		}
		finally {
			// The stream is closed whether reading succeeded or not. A close failure thrown here
			// replaces any exception from readDirectory.
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				final LocException er =
					new AspException(AspalMessages.FAILED_TO_READ_ARCHIVE_1, new Object[]{DIGEST_FILENAME}, e);
				LogUtil.log(LOGGER, CLS, "readDirectory", er);
				throw er;	
			}
		}
		return directory;        
	}

	/**
	 * Only this instance method is synchronized, and each call opens its own stream on the
	 * archive.
	 */
	@Override
    public synchronized InputStream getInputStream(final String file_name)
        throws LocException
	{
        return getInputStream(archive_location, file_name);
    }

    /**
     * Utility method - tries to locate file within the archive
     * 
     * @param archive_location archive location
     * @param file_name entry name in the archive
     * @return inputStream or null
     * @throws LocException on error other than the file missing
     */
    public static InputStream getInputStream(final URL archive_location, final String file_name)
    throws LocException
    {
		archive_location.getClass();  // null check
		file_name.getClass();  // null check

		ZipInputStream zis = null;
		boolean found = false;
		try
		{
			// The archive is reopened and scanned from the start on every call.
			InputStream is = archive_location.openStream();
			zis = new ZipInputStream(is);
			for (ZipEntry ze = zis.getNextEntry();
				ze != null;
				ze = zis.getNextEntry()) 
			{
				// Stops at the first entry whose full name matches exactly, case included.
				if(file_name.equals(ze.getName())) {
					found = true;
					break;
				}
			}
		}
		catch (IOException e)
		{
			final LocException e1 =
				new AspException(AspalMessages.FAILED_TO_READ_ARCHIVE_1, new Object[]{file_name}, e);
			LogUtil.log(LOGGER, CLS, "getInputStream", e1);
			throw e1;
		}
		finally
		{
			// When found, the stream is left open at that entry's data and the caller must close
			// it. On an IOException found is still false, so it is closed here.
			if(zis != null && !found) {
				try
				{
					zis.close();
				}
				catch (IOException e)
				{
					final LocException e1 =
						new AspException(AspalMessages.FAILED_TO_READ_ARCHIVE_1, new Object[]{file_name}, e);
					LogUtil.log(LOGGER, CLS, "getInputStream", e1);
					throw e1;
				}
			}
		}
		
		// The returned ZipInputStream yields only the current entry's bytes before reporting end
		// of stream.
		return found? zis: null;
	}

	/** Attach String representation of file provider */
	@Override
	protected void toString(final StringBuilder buffer) {
		buffer.append(':').append(archive_location);
	}

	/* Test method; replaces the archive location */
	protected void testonly_setArchiveLocation(final URL archive_location)
		throws LocException
	{
		// The volatile write makes later calls use the new location. Streams already returned keep
		// reading the old archive.
		this.archive_location = archive_location;
        if (LOGGER.isLoggable(Level.CONFIG))
        	LOGGER.logp(Level.CONFIG, CLS, "testonly_setArchiveLocation",
        		"new archive location is " + archive_location);
	}

}

/* end of file */
