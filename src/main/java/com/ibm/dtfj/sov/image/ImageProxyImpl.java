/*
 * Base for image implementations that loads and serves native structure descriptors from a
 * DescriptorManager. initStructures extracts the definitions from the dump into a file and loads
 * it, falling back to a bundled classpath resource for two class loader structures. Host name and
 * IP address lookups read the HPI RAS data through the DataLocator that getHpiReader returns. This
 * base returns null for that reader, so it must be overridden first. The context field is the
 * address space that DataObject reads use.
 */
package com.ibm.dtfj.sov.image;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.image.MemoryAccessException;
import com.ibm.dtfj.sov.data.DataLocator;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectDescriptor;
import com.ibm.dtfj.sov.data.DescriptorManager;
import com.ibm.dtfj.sov.nativeXML.Generator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

public abstract class ImageProxyImpl
{
	
	DescriptorManager myDescriptorManager;
	File nativeStructureFile = null;
	protected AddressSpaceProxy context = null;
	public ImageProxyImpl() {
		myDescriptorManager = new DescriptorManager();
	}

	/**
	 * The given file is overwritten with the extracted XML, then read back as configuration.
	 */
	public void initStructures(File structureFile) throws FileNotFoundException, IOException{
		nativeStructureFile = structureFile;
		OutputStream stream = new FileOutputStream  (nativeStructureFile);
		Writer writer = new OutputStreamWriter(stream, "UTF-8");
		try {
			// The cast requires the concrete subclass to implement ImageProxy; otherwise it throws
			// ClassCastException.
			Generator.extractFromDump( (ImageProxy)this, writer );
		} finally {
			// Closing in finally flushes the writer, so loadConfiguration reads the complete file
			// and the writer is released even if extraction throws.
			writer.close();
		}
		
		myDescriptorManager.loadConfiguration(nativeStructureFile);
		
		// The fallback runs if either descriptor is missing, and it loads the whole resource on
		// top of what the dump supplied.
		if ((myDescriptorManager.getDescriptor("ClassCacheEntry") == null) ||
			(myDescriptorManager.getDescriptor("ClData") == null)){
			//if we didn't find either of them search for default values one last time
			InputStream clDataIS = getClass().getResourceAsStream("/clData.xml");
			if (clDataIS != null){
				myDescriptorManager.loadConfiguration(clDataIS);
			}
			else{
				System.err.println("WARNING: No ClassLoader structure definitions found in dump.\n" + 
				"         No default definitions found in jar file.\n" + 
				"         ClassLoader data will not be reported");
			}
		}
	} 
	
	public void loadExternalStructures(File nativeStructures){
		myDescriptorManager.loadConfiguration(nativeStructures);
	}
	
	public DataObjectDescriptor getDescriptor(String configName)
	{
		return myDescriptorManager.getDescriptor(configName);
	}
	
    protected AddressSpaceProxy getContext() throws CorruptDataException {
		return this.context;
	}

    /**
     * Callers dereference the returned reader at once, so a subclass that uses the IP or host name
     * lookups must override this with a real reader.
     */
    protected DataLocator getHpiReader() throws CorruptDataException{
    	
    	return null;
    }
	
	public Iterator getIPAddresses() throws DataUnavailable {
	
		try{
			DataLocator reader = getHpiReader();
			
			long hpiRasVersion = reader.getLong("ras.data.(Long)version");
			// Dumps whose RAS data version is below 0x00010002 report DataUnavailable here, before
			// any sysInfo field is read.
			if (hpiRasVersion < 0x00010002) {
			   	throw new DataUnavailable("The IP addresses are not stored in the version of the JVM which created the dumpfile.");
			}
	
			int numIPAddresses = reader.getint("ras.data.(HPI_SysInfo*)sysInfo.numIPAddresses");
			if (numIPAddresses == 0) {
				throw new DataUnavailable("The IP addresses are not stored in the version of the JVM which created the dumpfile.");
			}
	
	
			return new AddressIterator(reader, numIPAddresses); 
			} catch (MemoryAccessException e) {
				// Read failures do not throw; they come back as a one-element iterator whose
				// single item is a CorruptDataImpl carrying the message.
				return new CorruptDataIterator(e);
			} catch (CorruptDataException e) {
				return new CorruptDataIterator(e);
			}
	
		}

	class CorruptDataIterator implements Iterator{
		Exception exception;
		/**
		 * Set so that hasNext answers true exactly once; next does not consult it, and each call
		 * returns a new CorruptDataImpl.
		 */
		boolean hasNext = true;
		CorruptDataIterator(Exception exception){
			this.exception = exception;
		}
		public boolean hasNext() {
			boolean ret = hasNext;
			hasNext = false;
			return ret;
		}
	
		public Object next() {
			return new CorruptDataImpl(exception.getMessage());
		}
	
		public void remove() {
			throw new UnsupportedOperationException();
		}			
		
	}
	

	
	class AddressIterator implements Iterator {
		
		DataLocator reader;
		int index = 0;
		int numEntries = 0;
		long arrayPointer = 0; 
		
		AddressIterator(DataLocator reader, int numEntries) throws MemoryAccessException, CorruptDataException {
			this.reader = reader;
			this.numEntries = numEntries;
			// Reading the first slot locates the pointer array, where the cursor starts.
			if (getContext().getWordLength().size == 4){
				reader.getint("ras.data.(HPI_SysInfo*)sysInfo.(char *)ipAddresses");
			} else{
				reader.getlong("ras.data.(HPI_SysInfo*)sysInfo.(char *)ipAddresses");				
			}
			this.arrayPointer = reader.getAddress();
		}

		public boolean hasNext() {
			return (index < numEntries);
		}
	
		public Object next() {
			long elPointer;
			DataObject inet = null;
			InetAddress inetAddress=null;
			int len;
			
			// The index advances before the read, so a failed entry still counts and iteration
			// stops after numEntries calls whatever errors occur.
			index++;
			try {
				elPointer = reader.getPointerAt(arrayPointer);
				// Moves to the next slot by the word size: with 8-byte words and the array at
				// 0x1000, slots are read at 0x1000, 0x1008 and so on. If getPointerAt throws, this
				// step is skipped and the cursor stays on the same slot.
				arrayPointer+=getContext().getWordLength().size;
			    inet = new DataObject( null, "hpiIPAddress", getContext());
			    inet.setAddress(elPointer);
			    len=inet.getReader().getint("len");
			    byte[] address;
		    	address=inet.getReader().getbytes("bytes",len);
			    // getByAddress accepts 4 bytes (IPv4) or 16 bytes (IPv6); any other len raises
			    // UnknownHostException, which becomes a CorruptDataImpl element.
			    inetAddress=InetAddress.getByAddress(address);
			    
			} catch (MemoryAccessException m){
				return new CorruptDataImpl(m.getMessage());
			} catch (CorruptDataException c){
				return new CorruptDataImpl(c.getMessage());
			} catch (UnknownHostException h){
				return new CorruptDataImpl(h.getMessage());
			}				
					
			return inetAddress;
			
		}
	
		public void remove() {
			throw new UnsupportedOperationException();
		}
		
	}


	public String getHostName() throws DataUnavailable, CorruptDataException {
		try{
			DataLocator reader = getHpiReader();
			
			long hpiRasVersion = reader.getLong("ras.data.(Long)version");
			if (hpiRasVersion < 0x00010002) {
			    throw new DataUnavailable("The hostname is not stored in the version of the JVM which created the dumpfile.");
			}
	
			return reader.getString("ras.data.(HPI_SysInfo*)sysInfo.hostname");
	
		} catch (MemoryAccessException e) {
		    // Memory faults are turned into CorruptDataException and keep the faulting pointer, so
		    // callers see only the two declared exceptions.
		    throw new CorruptDataException(new CorruptDataImpl(e.getPointer(), e.getMessage()));
		}
	}
}
