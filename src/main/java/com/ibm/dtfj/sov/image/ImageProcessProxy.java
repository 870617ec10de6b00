package com.ibm.dtfj.sov.image;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.sov.java.JavaThreadProxy;
import com.ibm.dtfj.sov.java.Ras;

import java.util.Iterator;
import java.util.Properties;

/**
 * In SOV, the ProcessProxy acts mostly as an attaching point for threads and the like.
 */

public interface ImageProcessProxy
{
    /**
     * Java-specific facts about the process, each returned as a String.
     */
    public String javaHomeDir();
    public String javaDllDir();
    public String javaVersion();
    public String classPath();
   /**
    * @return The ProcessProxy's executable module, represented as an ImageModuleProxy
    */
   public ImageModuleProxy getExecutable() throws DataUnavailable, CorruptDataException;

   /**
    * @return The ProcessProxy's ID, represented as a String. 
    */
   public String getID() throws DataUnavailable, CorruptDataException;


   /**
    * @return The iterator of this process's ImageThreadProxies
    */
   public Iterator getThreads();
   
   /**
    * @return An iterator of the subset of the threads that are java threads.
    */
   public Iterator getJavaThreads();
   /**
    * The address is passed boxed as a Long rather than as a primitive.
    */
   public JavaThreadProxy getJavaThread(Long address);
   public boolean getIsJava();

   /**
    * @return The current ImageThreadProxy
    */
   public ImageThreadProxy getCurrentThread() throws CorruptDataException;
   /**
    * @return  the environment variables are represented by a java Properties type
    */ 
   public Properties getEnvironment() throws DataUnavailable, CorruptDataException;

   /**
    * @return The iterator of this process's JavaRuntimeProxies
    */
   public Iterator getRuntimes();

   /**
    * @return  the signal name that triggered the thread to stop (if any)
    */ 
   public String getSignalName() throws DataUnavailable, CorruptDataException;

   /**
    * @return  the signal number that triggered the thread to stop (if any)
    */ 
   public int getSignalNumber() throws DataUnavailable, CorruptDataException;
   
   /**
    * @return  the command line of the process
    */ 
   public String getCommandLine() throws DataUnavailable, CorruptDataException;

   /**
    * @return  libraries for the process
    */ 
   public Iterator getLibraries() throws DataUnavailable, CorruptDataException;

   /**
    * @return An iterator through the locks held by the process.
    */
   public Iterator getLocks();

   /**
    * @return Meta-data of the Process, represented as a byte array
    */
   public byte[] getMetaData();
   
   /**
    * @return  the Ras of the current process
    */ 
    public Ras getRas();
    public int getPointerSize();


}
