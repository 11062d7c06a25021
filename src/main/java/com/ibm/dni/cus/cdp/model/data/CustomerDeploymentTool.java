package com.ibm.dni.cus.cdp.model.data;

import com.ibm.dni.cus.cdp.appl.CustomizationToolParameters;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.util.ExceptionUtilities;
import com.ibm.dni.cus.cdp.util.XMLInitializer;

import java.io.File;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A deployment tool of the customer, read from the deployment-tool file named in the ini file,
 * which replaces the tools a product gives for a file type.
 */
public class CustomerDeploymentTool extends DeploymentTool {
	private static final long serialVersionUID = 1L;
	private final String fileTypeProduct;
	private final String fileType;
	private final TreeMap<Object, Placeholder> placeholders = new TreeMap<Object, Placeholder>();

	private CustomerDeploymentTool(Element e, String fileTypeProduct, String fileType, String dir) {
		super(e.getAttribute("name"), path(dir, e.getAttribute("path")), e.hasAttribute("type") ? e.getAttribute("type") : "script",
				e.getAttribute("nameVar"), e.getAttribute("path1Var"), e.getAttribute("path2Var"), e.getAttribute("contentVar"),
				e.hasAttribute("ccsid") ? e.getAttribute("ccsid") : "1208", e.getAttribute("explanation"));
		this.fileTypeProduct = fileTypeProduct;
		this.fileType = fileType;
	}

	private static String path(String dir, String p) {
		return new File(p).isAbsolute() ? p : new File(dir, p).getPath();
	}

	/**
	 * Reads the deployment-tool file: <code>&lt;DeploymentTools&gt;&lt;Tool fileType="product.type"
	 * name= path= type= nameVar= path1Var= path2Var= contentVar= ccsid= explanation=&gt;</code> with
	 * <code>&lt;Placeholder svbset= name= value=/&gt;</code> children.
	 * @return The tools by key, or <code>null</code> when the file cannot be read.
	 */
	public static TreeMap<Object, CustomerDeploymentTool> readData(CustomizationToolParameters ctp) {
		TreeMap<Object, CustomerDeploymentTool> tools = new TreeMap<Object, CustomerDeploymentTool>();
		try {
			File f = new File(ctp.getDeploymentToolFile());
			NodeList list = XMLInitializer.initializeFactory().newDocumentBuilder().parse(f).getElementsByTagName("Tool");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				String ft = e.getAttribute("fileType");
				int dot = ft.lastIndexOf('.');
				CustomerDeploymentTool t = new CustomerDeploymentTool(e, ft.substring(0, Math.max(dot, 0)), ft.substring(dot + 1),
						f.getAbsoluteFile().getParent());
				NodeList phs = e.getElementsByTagName("Placeholder");
				for (int k = 0; k < phs.getLength(); k++) {
					Element p = (Element) phs.item(k);
					Placeholder ph = new Placeholder(p.getAttribute("svbset"), p.getAttribute("name"), p.getAttribute("value"));
					ph.setToolPh(true);
					t.placeholders.put(ph.key(), ph);
				}
				tools.put(t.key(), t);
			}
			return tools;
		} catch (Exception e) {
			ExceptionUtilities.handleException(e);
			return null;
		}
	}

	public String getFileTypeProduct() {
		return fileTypeProduct;
	}

	public String getFileType() {
		return fileType;
	}

	public TreeMap<Object, Placeholder> getPlaceholders() {
		return placeholders;
	}

	public Object key() {
		return fileTypeProduct + "." + fileType + "." + name;
	}
}
