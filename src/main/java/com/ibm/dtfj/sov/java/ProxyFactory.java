/*
 * Creates proxy implementations by reflection. getProxy maps a proxy name to a class in this
 * package's imp subpackage and calls that class's (DataObject, AddressSpaceProxy) constructor.
 * setImageType records an image type name and rejects every type other than 1.
 */
package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.UnsupportedFormatException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ProxyFactory {
	
	private static String imageTypeName;
	
	private ProxyFactory(){
	}
	
	/**
	 * Set the image type name for proxies; only type 1 is supported
	 * @param imageType
	 * @throws UnsupportedFormatException 
	 */
	public static void setImageType(int imageType) throws UnsupportedFormatException{
		switch(imageType){
		case 1:
			imageTypeName = "sov";
			break;
		default:
			throw(new UnsupportedFormatException("Can't generate proxies for image type "+imageType
					+", check the version of jextract used to create sdff"));
		}
	}
	
	/**
	 * For example, "JavaThreadProxy" resolves to com.ibm.dtfj.sov.java.imp.JavaThreadProxyImpl,
	 * which needs a public constructor taking exactly these two types.
	 */
	public static Object getProxy(String proxyName, DataObject dobj, AddressSpaceProxy context){
		String className = new ProxyFactory().getClass().getPackage().getName()+".imp."
		+ proxyName + "Impl";
		try {
			Class c = Class.forName(className);
			Class[] constructorDef = {
				Class.forName("com.ibm.dtfj.sov.data.DataObject"), 
				Class.forName("com.ibm.dtfj.sov.image.AddressSpaceProxy")
				};
			Constructor cc = c.getConstructor(constructorDef);
			Object[] constructorArgs = { dobj, context };
			return cc.newInstance(constructorArgs);
		} catch (Exception e) {
			if(e instanceof RuntimeException){
				throw((RuntimeException)e);
			}else{
				RuntimeException re = new RuntimeException(
					"Exception while trying to instantiate proxy \""+ className + "\"  "+e);
				re.initCause(e);
				if(e instanceof InvocationTargetException){
					((InvocationTargetException)e).getTargetException().printStackTrace(System.err);
				}
				throw(re);
			}
		}		
	}
}
