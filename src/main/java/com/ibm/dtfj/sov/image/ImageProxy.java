/*
 * Interface for a whole dump image, which hands out its address spaces and describes the machine
 * that wrote it: system, subsystem, processor, word size and byte order, memory, creation time,
 * host name and IP addresses. Each family of integer codes has a matching description array. The
 * code -1 stands for unknown, and position 0 of each array holds the unknown text. Structure
 * descriptors are looked up by configuration name, as in AddressSpaceProxy.
 */
package com.ibm.dtfj.sov.image;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.sov.data.DataObjectDescriptor;
import com.ibm.dtfj.sov.java.Ras;

import java.util.Iterator;

public interface ImageProxy
{
    public final static int SYSTEM_IS_UNKNOWN = -1;
    public final static int SYSTEM_IS_WINDOWS = 1;
    public final static int SYSTEM_IS_AIX = 2;
    public final static int SYSTEM_IS_LINUX = 3;
    public final static int SYSTEM_IS_OS390 = 4;    
    /**
     * Positions 1 to 4 hold the text for the SYSTEM_IS_ codes of the same value.
     */
    public final static String SYSTEM_DESCRIPTION[] = new String[] {
    		"!!!Unknown System!!!",
    		"Windows",
    		"AIX",
    		"Linux",
    		"OS390"
    };	
    
    public final static int SUBSYS_IS_UNKNOWN = -1;
    public final static int SUBSYS_WINNT = 1;
    public final static int SUBSYS_WIN2000 = 2;
    public final static int SUBSYS_WIN95 = 3;
    public final static int SUBSYS_WIN98 = 4;
    public final static int SUBSYS_WINME = 5;
    public final static int SUBSYS_WINXP = 6;
    public final static int SUBSYS_AIX51 = 7;	
    public final static int SUBSYS_AIX52 = 8;
    public final static int SUBSYS_REDHAT = 9;
    public final static int SUBSYS_SUSE = 10;
    public final static int SUBSYS_OS390 = 11;
    public final static int SUBSYS_AIX433 = 12;
    /**
     * Positions 1 to 12 match the SUBSYS_ codes of the same value; the trailing comma after the
     * last entry adds no element, so the array has 13 entries.
     */
    public final static String SUBSYSTEM_DESCRIPTION[] = new String[] {
    		"!!!Unknown SubSystem!!!",
    		"Windows NT",
    		"Windows 2000",
    		"Windows 95",
    		"Windows 98",
    		"Windows ME",
    		"Windows XP",
    		"AIX 5.1",
    		"AIX 5.2",
    		"REDHAT",
    		"SUSE",
    		"OS 390",
    		"AIX 4.3.3 or above",
    };
    
    
    /**
     * Unlike the other codes, these values are bit flags meant to be ORed together: one width bit
     * (1 or 2) and one byte-order bit (4 or 8).
     */
    public final static int ARCHITECTURE_IS_UNKNOWN = -1;	
    public final static int ARCHITECTURE_IS_32BIT = 1;
    public final static int ARCHITECTURE_IS_64BIT = 2;
    public final static int ARCHITECTURE_IS_BIGENDIAN = 4;
    public final static int ARCHITECTURE_IS_LITTLEENDIAN = 8;
    /**
     * Indexed by the combined flag value from 0 to 10: 32-bit with big endian is 1|4 = 5, giving
     * "32 bit - Big Endian"; 64-bit with little endian is 2|8 = 10; both width bits together are
     * 3, giving "Ambiguous architecture value".
     */
    public final static String ARCHITECTURE_DESCRIPTION[] = new String[] {
    		"Unknown or invalid Architecture",	
    		"32 bit - Unknown endianess",
    		"64 bit - Unknown endianess",
    		"Ambiguous architecture value",
    		"Big Endian - Unknown bitness",
    		"32 bit - Big Endian",
    		"64 bit - Big Endian",
    		"Big Endian - ambiguous bitness",
    		"Little Endian - Unknown bitness",
    		"32 bit - Little Endian",
    		"64 bit - Little Endian"
    };
   
    public final static int PROCESSOR_IS_UNKNOWN = -1;
    public final static int PROCESSOR_IS_INTEL = 1;
    public final static int PROCESSOR_IS_PPC = 2;
    /**
     * Positions 1 and 2 match PROCESSOR_IS_INTEL and PROCESSOR_IS_PPC.
     */
    public final static String PROCESSOR_DESCRIPTION[] = new String[] {
    		"Unknown processor",
    		"Intel processor",
    		"Motorola Power PC"
    };     
    
    public final static int PROC_SUBTYPE_UNKNOWN = -1;
    public final static int PROC_SUBTYPE_IS_PENTIUM = 1;
    public final static int PROC_SUBTYPE_IS_PENTIUM2 = 2;
    public final static int PROC_SUBTYPE_IS_PENTIUM3 = 3;
    public final static int PROC_SUBTYPE_IS_PENTIUM4 = 4;
    /**
     * Positions 1 to 4 match the PROC_SUBTYPE_IS_PENTIUM codes of the same value.
     */
    public final static String PROC_SUBTYPE_DESCRIPTION[] = new String[] {
    		"Unknown processor subtype",
    		"Pentium",
    		"Pentium II",
    		"Pentium III",
    		"Pentium IV"
    };     
    
    /**
     * @return An iterator through memory mappings (something similar to a virtual
     * address space) contained in this image.
     */
    public Iterator getAddressSpaces();

	public String getSystemType();

	public String getSystemSubType();

	public String getProcessorType();

	public String getProcessorSubType();

	/**
	 * Number of processors running at the moment the Dump was generated.
	 */
	public int getCurrentProcessor();

	/**
	 * Total number of processors.
	 */
	public int getProcessorCount() throws DataUnavailable;

	/**
	 * Meta-data of the Image, represented as a byte array
	 */
	public byte[] getMetaData();
	        
	public byte[] getCTypedefs();
	
	/**
	 * @return  the Ras of the image
	 */ 
	public Ras getRas();

	public WordLength getWordLength();
	public WordType getWordType();
	public int getImageType();

	public String getImageDescription();

	public long getInstalledMemory() throws DataUnavailable;

	public long getCreationTime() throws DataUnavailable;

	public DataObjectDescriptor getDescriptor(String configName);
    
	/**
	 * Returns an iterator of (java.net.)InetAddresses which this machine represents.
	 * @throws DataUnavailable
	 */
	public Iterator getIPAddresses() throws DataUnavailable;

	/** 
	 * Returns the name of the computer at the time the dump was taken.
	 * @return The computer name or null.
	 * @throws DataUnavailable
	 * @throws CorruptDataException
	 */
	public String getHostName() throws DataUnavailable, CorruptDataException;

}
