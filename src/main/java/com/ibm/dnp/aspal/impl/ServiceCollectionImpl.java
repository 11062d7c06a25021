package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceList;
import com.ibm.dnp.aspal.AspServiceListImpl;
import com.ibm.dnp.aspal.AspServiceType;
import com.ibm.dnp.aspal.spi.AspDirectory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection of services defined by AppPro file and their corresponding filenames in that package.<br>
 * Collects and splits services to:
 * <ul>
 *  <li> SWIFTNet services excl. default services</li>
 *  <li> default services
 *  <ul><li>SWIFTNet live</li><li>SWIFTNet pilot</li></ul>
 *  </li>
 *  <li> finCopy services</li>
 * </ul>
 * Also provides functions to retrieve file names of services.
 */
public class ServiceCollectionImpl
	implements ServiceCollection
{
    /** package tag */
	protected final long package_tag;

	/** SWIFTNet services */
	protected AspServiceList sn_services;

	/** finCopy services; never null */
	protected AspServiceList fc_services;

	/** default of SWIFTNet live . can be null */
	protected AspServiceFileIdentifier sn_live_default;
	/** default of SWIFTNet pilot . can be null */
	protected AspServiceFileIdentifier sn_pilot_default;

	/**
	 * Maps every recognised service ID, defaults included, to its file identifier. It is null only
	 * until processFilenames runs, and isEmpty and getFilename allow for that.
	 */
	protected Map<AspServiceID, AspServiceFileIdentifier> svcid_to_file;
	/**
	 * @param package_tag package tag
	 * @param files list of file names
	 * @see AspDirectory#getFileList()
	 * @see AspDirectory#getPackageTag()
	 * @throws NullPointerException if <code>files</code> is null
	 */
	public ServiceCollectionImpl(final long package_tag, final List<String> files)
	{
		if (files == null) throw new NullPointerException("files");
		this.package_tag = package_tag;
		// package_tag must be assigned first, because processFilenames tags both service lists
		// with it.
		processFilenames(files);
	}
	/**
	 * Read configured services of the given directory.<br>
	 * Equivalent to <code>this(directory.getPackageTag(), directory.getFileList())</code>
	 * @param directory directory to read package tag and file list from
	 * @see #ServiceCollectionImpl(long, List)
	 */
	public ServiceCollectionImpl(final AspDirectory directory)
	{
		// A null directory throws NullPointerException here, before the file list is checked.
		this(directory.getPackageTag(), directory.getFileList());
	}
	/**
	 * Get package tag.
	 * @return package tag
	 */
	public final long getPackageTag()
	{
		return package_tag;
	}
	/**
	 * Checks whatever list contains no services
	 * @return true if and only if it is empty
	 */
	public boolean isEmpty()
	{
		return svcid_to_file == null || svcid_to_file.isEmpty();
	}
	/**
	 * @see ServiceCollection#getSNServiceList()
	 */
	public final AspServiceList getSNServiceList()
	{
		return sn_services;
	}
	/**
	 * @see ServiceCollection#getFCServiceList()
	 */
	public final AspServiceList getFCServiceList()
	{
		return fc_services;
	}
	/**
	 * Get the file "belonging to" given service ID.
	 * @param id service ID
	 * @return name of the service file; null if not found
	 * @throws NullPointerException if <code>id</code> is null
	 */
	public String getFilename(final AspServiceID id)
	{
		if (id == null)
		{
			throw new NullPointerException("AspServiceID");
		}
		AspServiceFileIdentifier svc = null;
		if (svcid_to_file != null)
		{
			svc = svcid_to_file.get(id);
		}
		return (svc != null ? svc.getFilename() : null);
	}
	/**
	 * Get the file belonging to the "default" SWIFTNet service
	 * of the given kind (live or pilot).<br>
	 * Applications may choose to use this service filter in order to get default
	 * behaviour
	 * @param id service ID (important for determining pilot vs. live)
	 * @return the default service file, if available; null for non-SWIFTNet IDs
	 * @see #getSNServiceList()
	 * @throws NullPointerException if <code>id</code> is null
	 */
	public String getFilenameOfDefault(final AspServiceID id)
	{
		if (id == null) throw new NullPointerException("AspServiceID");
		if (id.getType() != AspServiceType.SWIFTNET)
		{
			return null;
		}
        String filename = null;
		// Any SWIFTNet ID not classed as pilot gets the live default.
		if (AspHelper.isSNPilotService(id))
		{    
			if(sn_pilot_default != null)
				filename = sn_pilot_default.getFilename();
		}
		else
		{    
			if(sn_live_default != null)        
				filename = sn_live_default.getFilename();
		}
		return filename;
	}
	/**
	 * Process list of filenames for creation of internal lists.<br>
	 * Invoked from constructor
	 * @param files list of files to process
	 */
	protected void processFilenames(final List<String> files)
	{
		if (files == null) throw new NullPointerException("files");
		// 64 is only a starting capacity; trimToSize below drops the unused slots.
		final ArrayList<AspServiceFileIdentifier> sn_list = new ArrayList<AspServiceFileIdentifier>(64);
		final ArrayList<AspServiceFileIdentifier> fc_list = new ArrayList<AspServiceFileIdentifier>(64);
		final Map<AspServiceID, AspServiceFileIdentifier> identifiers =
			new HashMap<AspServiceID, AspServiceFileIdentifier>();
		for (final String file : files)
		{
			// Files that AspHelper cannot map to a service yield null and are skipped.
			final AspServiceFileIdentifier svc_id = AspHelper.getServiceID(file);
			if (svc_id != null)
			{
				// Key and value are the same object. A later file with an equal ID replaces the
				// mapping, while the lists below keep both entries.
				identifiers.put(svc_id, svc_id);
				switch (svc_id.getType())
				{
				case SWIFTNET:
					// Default services go only into the two default fields, never into sn_list. If
					// several defaults of one kind occur, the last file in list order wins.
					if (AspHelper.isSNDefaultService(svc_id))
					{
						if (AspHelper.isSNPilotService(svc_id))
						{
							sn_pilot_default = svc_id;
						}
						else
						{
							sn_live_default = svc_id;
						}
					}
					else
					{
						sn_list.add(svc_id);
					}
					break;
				// Any other type falls out of the switch and is reachable only through the map.
				case FINCOPY_LIVE:
				case FINCOPY_TEST:
					fc_list.add(svc_id);
				}
			}
		}
		sn_list.trimToSize();
		fc_list.trimToSize();
		sn_services =
			new AspServiceListImpl(package_tag, Collections.unmodifiableList(sn_list));
		fc_services =
			new AspServiceListImpl(package_tag, Collections.unmodifiableList(fc_list));
		svcid_to_file = identifiers;
	}
	/**
	 * For diagnostic purpose
	 */
	@Override
	public String toString()
	{
		int capacity = 80;
		// Sized for the worst case: 80 plus 20 plus 120 per service, so 3 services give 460 chars.
		if (! isEmpty())	// pessimistic case
		{
			capacity += 20 + (120 * svcid_to_file.size());
		}
		final StringBuilder buffer = new StringBuilder(capacity);
		buffer.append(this.getClass().getName()).append(':')
			.append(package_tag).append(':');
		if (isEmpty())
			buffer.append("empty");
		else
			buffer.append(svcid_to_file.keySet());
		return buffer.toString();
	}
}
/* EOF */
