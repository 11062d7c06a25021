/*
 * Builds the test packages: three profile documents with their file names, and zip archives whose
 * first entry, ApplProf.dig, is the package directory. zip(files) writes one directory line per
 * file: its name, a space and the SHA-256 hex digest of its UTF-8 content. zip(files, directory)
 * takes the directory as given, so tests can make it wrong on purpose.
 */
package com.ibm.dnp.aspal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Profiles and package archives for the tests. */
final class AspPackages {

	/**
	 * The tests find these files as services swift.fin, default and FINX with type FINCOPY_LIVE.
	 */
	static final String SN_FIN = "swift.fin_2011-03-01T120000.spd";
	static final String SN_DEFAULT = "default_2011-01-01T000000.spd";
	static final String FC_LIVE = "LiveFINX_2011-03-01T120000.fcp";

	/** RMA filters dated 2010, 2011 and 2099: at any time from 2011 to 2098 the 2011 one is active. */
	static final String SN_FIN_XML = "<ServiceProfile>"
		+ "<VersionInfo><PublicationDateTime>2011-03-01T12:00:00Z</PublicationDateTime></VersionInfo>"
		+ "<GeneralInfo><DisplayName>FIN messaging</DisplayName></GeneralInfo>"
		+ "<SnFParam><SnFFeatureUsed>true</SnFFeatureUsed></SnFParam>"
		+ "<RMAFilter ActivationDateTime=\"2010-01-01T00:00:00Z\"><RMAFeatureUsed>false</RMAFeatureUsed></RMAFilter>"
		+ "<RMAFilter ActivationDateTime=\"2011-01-01T00:00:00Z\"><RMAFeatureUsed>true</RMAFeatureUsed>"
		+ "<RMAParam><StartMandatoryFilter>2011-02-01</StartMandatoryFilter><StartTrial>2011-01-15</StartTrial>"
		+ "<RequestTypeList><RequestTypePattern>fin.*</RequestTypePattern></RequestTypeList></RMAParam></RMAFilter>"
		+ "<RMAFilter ActivationDateTime=\"2099-01-01T00:00:00Z\"><RMAFeatureUsed>false</RMAFeatureUsed></RMAFilter>"
		+ "<Signing><MessagingService>InterAct</MessagingService><SignFormat>PKCS7</SignFormat>"
		+ "<MandatorySigning>true</MandatorySigning></Signing>"
		+ "</ServiceProfile>";

	static final String SN_DEFAULT_XML = "<ServiceProfile>"
		+ "<GeneralInfo><DisplayName>Default service</DisplayName></GeneralInfo>"
		+ "</ServiceProfile>";

	/**
	 * Two FINCopyParam sections, activated in 2011 and 2012, with opposite RMABypass values.
	 */
	static final String FC_LIVE_XML = "<ServiceProfile>"
		+ "<FINCopyParam ActivationDateTime=\"2011-01-01T00:00:00Z\"><RMABypass>true</RMABypass></FINCopyParam>"
		+ "<FINCopyParam ActivationDateTime=\"2012-01-01T00:00:00Z\"><RMABypass>false</RMABypass></FINCopyParam>"
		+ "</ServiceProfile>";

	private AspPackages() {
	}

	/** The three profiles above. */
	static Map<String, String> standard() {
		// A new LinkedHashMap per call, so a test can add or remove files without touching other
		// tests, and the directory and zip entries follow insertion order.
		Map<String, String> files = new LinkedHashMap<String, String>();
		files.put(SN_FIN, SN_FIN_XML);
		files.put(SN_DEFAULT, SN_DEFAULT_XML);
		files.put(FC_LIVE, FC_LIVE_XML);
		return files;
	}

	/** A package archive: the profiles, and the directory listing each with its SHA-256 digest. */
	static byte[] zip(Map<String, String> files) throws Exception {
		StringBuilder dir = new StringBuilder();
		for (Map.Entry<String, String> f : files.entrySet()) {
			// E.g. "swift.fin_2011-03-01T120000.spd" followed by a space, 64 hex digits and a
			// newline.
			dir.append(f.getKey()).append(' ').append(digest(f.getValue())).append('\n');
		}
		return zip(files, dir.toString());
	}

	/** A package archive with the directory given. */
	static byte[] zip(Map<String, String> files, String directory) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// ApplProf.dig always comes first, even when the map is empty.
			zip.putNextEntry(new ZipEntry("ApplProf.dig"));
			zip.write(directory.getBytes(StandardCharsets.UTF_8));
			for (Map.Entry<String, String> f : files.entrySet()) {
				zip.putNextEntry(new ZipEntry(f.getKey()));
				zip.write(f.getValue().getBytes(StandardCharsets.UTF_8));
			}
		}
		return bytes.toByteArray();
	}

	static String digest(String content) throws Exception {
		// HexFormat.of() gives lowercase hex, 64 characters for the 32-byte SHA-256 digest.
		return HexFormat.of().formatHex(
			MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8)));
	}
}
