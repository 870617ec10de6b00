package com.ibm.dtfj.sov.data;

import com.ibm.dtfj.sov.utils.ErrorLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the structure descriptors read from XML of the form
 * &lt;structures&gt;&lt;structure name="N"&gt;&lt;field name="f" type="int" pointer="1" count="4"/&gt;...
 * A later definition replaces an earlier one of the same name. A file that cannot be read is
 * reported on the error log and adds nothing.
 */
public class DescriptorManager
{
	private HashMap descriptors = new HashMap();

	public void loadConfiguration(File file)
	{
		try {
			InputStream in = new FileInputStream(file);
			try {
				loadConfiguration(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			ErrorLog.output("Cannot read structure definitions from " + file + ": " + e.getMessage());
		}
	}

	public void loadConfiguration(InputStream in)
	{
		try {
			NodeList structures = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
				.getElementsByTagName("structure");
			for (int i = 0; i < structures.getLength(); i++) {
				Element structure = (Element) structures.item(i);
				DataObjectDescriptor descriptor = new DataObjectDescriptor(structure.getAttribute("name"), this);
				NodeList fields = structure.getElementsByTagName("field");
				for (int j = 0; j < fields.getLength(); j++) {
					Element field = (Element) fields.item(j);
					descriptor.addField(field.getAttribute("name"), field.getAttribute("type"),
						number(field.getAttribute("pointer")), number(field.getAttribute("count")));
				}
				descriptors.put(descriptor.getName(), descriptor);
			}
		} catch (Exception e) {
			ErrorLog.output("Cannot read structure definitions: " + e);
		}
	}

	private static int number(String attribute)
	{
		return attribute.length() == 0 ? 0 : Integer.parseInt(attribute);
	}

	/**
	 * @return the descriptor, or null for a structure not defined
	 */
	public DataObjectDescriptor getDescriptor(String name)
	{
		return (DataObjectDescriptor) descriptors.get(name);
	}
}
