/*
 * Looks up the access layer's factory in the standalone registry and opens the given ZIP as a
 * profile package. It prints the package tag and both service lists, then picks one service and
 * prints its active profile section by section. SWIFTNet profiles go through printProfile and
 * show, where each section is read on its own so one unreadable section does not hide the rest.
 * Any LocException from the lookup or the accessor ends the run with exit code 1.
 */
package examples;

import com.ibm.dnp.aspal.AspAccessor;
import com.ibm.dnp.aspal.AspAccessorFactoryService;
import com.ibm.dnp.aspal.AspFINCopyParamSection;
import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspSNServiceProfile;
import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceList;
import com.ibm.dnp.aspal.AspServiceType;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.util.services.ServiceRegistry;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Opens a service profile package (a ZIP) through the access layer's factory service, prints its
 * service lists and the sections of one service's active profile.
 * Arguments: the ZIP file, optionally a service name (default: the first service listed).
 */
public class AspalExample {

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: AspalExample <package.zip> [service]");
			System.exit(2);
		}
		try {
			AspAccessorFactoryService factory =
				ServiceRegistry.getStandalone().getService(AspAccessorFactoryService.class);
			AspAccessor accessor = factory.createFileAccessor(new File(args[0]).toURI().toURL(), 0);
			AspServiceList sn = accessor.getSNServices();
			AspServiceList fc = accessor.getFCServices();
			System.out.println("package tag " + accessor.getPackageTag());
			System.out.println("SWIFTNet services: " + sn.getServices());
			System.out.println("FIN-Copy services: " + fc.getServices());

			// The SWIFTNet list is searched before the FIN-Copy list, and only the first match is
			// kept. Without a name, the first SWIFTNet service wins, or the first FIN-Copy one if
			// there are no SWIFTNet services. With args {"p.zip", "swift.funds"}, the listed
			// service of that name is picked.
			AspServiceID id = null;
			for (AspServiceID s : sn.getServices()) {
				if (id == null && (args.length < 2 || s.getName().equals(args[1]))) id = s;
			}
			for (AspServiceID s : fc.getServices()) {
				if (id == null && (args.length < 2 || s.getName().equals(args[1]))) id = s;
			}
			// A name that neither list holds is still asked for as a SWIFTNet service, so the
			// accessor reports on it.
			if (id == null && args.length > 1) {
				id = new com.ibm.dnp.aspal.AspServiceIdentifier(args[1], AspServiceType.SWIFTNET, null);
			}
			// Reached only when both lists are empty and no name was given, so only the lists are
			// printed.
			if (id == null) {
				return;
			}
			if (id.getType() == AspServiceType.SWIFTNET) {
				printProfile(accessor.getSNProfile(id));
			} else {
				System.out.println("profile of " + id);
				for (AspFINCopyParamSection s : accessor.getFCProfile(id).getAllFINCopyParam()) {
					System.out.println("  FINCopyParam activation=" + s.getActivationDateTime()
						+ " RMABypass=" + s.isRMABypass());
				}
			}
		} catch (LocException e) {
			System.err.println(e.getMessage());
			if (e.getCause() != null) {
				System.err.println("  cause: " + e.getCause());
			}
			// Exit code 1 marks a catalogue error, and 2 marks a usage error.
			System.exit(1);
		}
	}

	private static void printProfile(AspSNServiceProfile p) {
		System.out.println("profile " + p.getProfileName() + " " + p.getProfileDateTime()
			+ " of " + p.getServiceID() + (p.isDefaultProfile() ? " (default profile)" : ""));
		// Each section is read inside a Callable, so its exception becomes that section's printed
		// text instead of ending the run.
		show("VersionInfo", () -> "PublicationDateTime=" + p.getVersionInfo().getPublicationDateTimeString());
		show("GeneralInfo", () -> "DisplayName=" + p.getGeneralInfo().getDisplayName());
		show("SnFParam", () -> "SnFFeatureUsed=" + p.getSnFParam().isSnFFeatureUsed());
		show("RMAAuthorisation", () -> "RMAFeatureUsed=" + p.getRMAAuthorisation().getRMAFeatureUsed());
		show("RMAFilter", () -> "activation=" + p.getRMAFilter().getActivationDateTime()
			+ " RMAFeatureUsed=" + p.getRMAFilter().getRMAFeatureUsed()
			+ " StartTrial=" + p.getRMAFilter().getStartTrialString());
		// Signing, non-repudiation and copy parameters are read once for InterAct and once for
		// FileAct.
		for (AspMessagingServiceType t : new AspMessagingServiceType[] {
				AspMessagingServiceType.INTERACT, AspMessagingServiceType.FILEACT }) {
			show("Signing " + t, () -> "SignFormat=" + p.getSigning(t).getSignFormat()
				+ " MandatorySigning=" + p.getSigning(t).isMandatorySigning());
			show("NonRepudiation " + t, () -> "NRDefaultUsage=" + p.getNonRepudiation(t).getNRDefaultUsage());
			// A null copy parameter is printed as none active rather than failing on getCopyMode.
			show("CopyParam " + t, () -> p.getCopyParam(t) == null ? "none active"
				: "CopyMode=" + p.getCopyParam(t).getCopyMode());
		}
	}

	/** Prints one section, or the message telling why it cannot be read. */
	private static void show(String section, Callable<String> value) {
		String text;
		try {
			text = value.call();
		} catch (Exception e) {
			// The exception's message is printed in place of the value. For a LocException, that
			// is the catalogue text.
			text = e.getMessage();
		}
		System.out.println("  " + section + ": " + text);
	}
}
