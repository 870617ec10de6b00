package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.image.ImagePointerProxy;

import java.util.Iterator;

/**
 * View of one class in the image. Most accessors can throw CorruptDataException because the class
 * data read from the image may be damaged. getID and the iterator getters declare no checked
 * exception, and their iterators are raw, so callers cast each element. getComponentType may also
 * throw IllegalArgumentException.
 */
public interface JavaClassProxy {

	/**
	 * gets the class name
	 * 
	 * @return the class name
	 */
	public String getName() throws CorruptDataException;

	/**
	 * gets the component type of an array
	 * @return the component class, or null if not an array
	 * @throws CorruptDataException 
	 */
	public JavaClassProxy getComponentType() throws IllegalArgumentException, CorruptDataException;
	
	/**
	 * gets the interfaces 
	 * @return an iterator over JavaClassProxy
	 */
	public Iterator getInterfaces();
	
	/**
	 * gets the ID
	 * @return the ID
	 */
	public ImagePointerProxy getID();
	
	/**
	 * gets the declared fields
	 * @return an iterator over JavaFieldProxy
	 */
	public Iterator getDeclaredFields();
	
	/**
	 * gets the declared methods
	 * @return an iterator over JavaMethodProxy
	 */
	public Iterator getDeclaredMethods();
			
	/**
	 * gets the constant pool references
	 * @return constant pool scanner's iterator
	 */
	public Iterator getConstantPoolReferences();
	
    /**
     * test whether it is an array class
	 */
	public boolean isArray() throws CorruptDataException;
	
	/**
	 * return the Java object corresponding to this class
	 */
	public JavaObjectProxy getObject() throws CorruptDataException;
	
	/**
	 * return the superclass -- will be null for java.lang.Object and primitive classes
	 */
	public JavaClassProxy getSuperclass() throws CorruptDataException;
	
	/**
	 * return the modifiers bitmask
	 */
	public int getModifiers() throws CorruptDataException;
	
	/**
	 * return the JavaClassLoaderProxy
	 */
	public JavaClassLoaderProxy getClassLoader() throws CorruptDataException;

}
