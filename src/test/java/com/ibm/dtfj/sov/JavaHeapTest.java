/*
 * Checks class loaders, classes, the Java heap and field reads of the sample dump's Java runtime,
 * once per layout row. The class-loader assertions run twice: once on the dump's own typedefs, and
 * once with two loader structures taken from the bundled definitions. Both sources must give
 * identical results.
 */
package com.ibm.dtfj.sov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.dtfj.image.ImageSection;
import com.ibm.dtfj.java.JavaClass;
import com.ibm.dtfj.java.JavaClassLoader;
import com.ibm.dtfj.java.JavaField;
import com.ibm.dtfj.java.JavaHeap;
import com.ibm.dtfj.java.JavaMethod;
import com.ibm.dtfj.java.JavaObject;
import com.ibm.dtfj.java.JavaRuntime;
import com.ibm.dtfj.sov.imp.JavaHeapEffigy;
import com.ibm.dtfj.sov.java.JavaHeapProxy;
import com.ibm.dtfj.sov.java.JavaObjectProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import sdff.SdffWriter;

public class JavaHeapTest extends DumpTestCase
{
	private void assertClassLoaders(JavaRuntime runtime) throws Exception
	{
		// Loaders come in dump order: first the bootstrap loader, which has no Java object, then
		// the application loader.
		List loaders = list(runtime.getJavaClassLoaders());
		JavaClassLoader bootstrap = (JavaClassLoader) loaders.get(0);
		JavaClassLoader application = (JavaClassLoader) loaders.get(1);
		assertNull(bootstrap.getObject());
		assertEquals("java/lang/ClassLoader", application.getObject().getJavaClass().getName());
		assertEquals(Arrays.asList("java/lang/Object", "java/lang/Class", "java/lang/String", "char", "[C",
			"java/lang/Runnable", "java/lang/Thread", "java/lang/ClassLoader"), names(bootstrap.getDefinedClasses()));
		assertEquals(Arrays.asList("Main"), names(application.getDefinedClasses()));
		assertEquals(Arrays.asList("java/lang/Object", "java/lang/String"), names(bootstrap.getCachedClasses()));
		assertEquals(Arrays.asList("Main", "java/lang/Object", "java/lang/String"), names(application.getCachedClasses()));
		assertEquals("java/lang/Thread", bootstrap.findClass("java/lang/Thread").getName());
		// Cached classes include classes defined by other loaders, such as Object in the
		// application cache. Main is defined and cached only by the application loader, so the
		// bootstrap loader's findClass returns null for it.
		assertNull(bootstrap.findClass("Main"));
	}

	@Test
	public void classLoaders() throws Exception
	{
		assertClassLoaders(runtime(open(sample())));
	}

	@Test
	public void classLoadersFromTheBundledDefinitions() throws Exception
	{
		SdffWriter writer = sample();
		// Removes the ClData and ClassCacheEntry typedefs from the dump text, relying on the exact
		// spacing of the sample typedefs, so that those layouts have to come from the bundle.
		writer.typedefs = writer.typedefs.replaceAll("typedef struct (ClData|ClassCacheEntry) \\{[^}]*\\} \\w+;", "");
		assertClassLoaders(runtime(open(writer)));
	}

	@Test
	public void classes() throws Exception
	{
		List loaders = list(runtime(open(sample())).getJavaClassLoaders());
		JavaClassLoader bootstrap = (JavaClassLoader) loaders.get(0);
		JavaClass main = ((JavaClassLoader) loaders.get(1)).findClass("Main");
		assertEquals("java/lang/Object", main.getSuperclass().getName());
		// The superclass chain ends at Object, whose superclass is null.
		assertNull(main.getSuperclass().getSuperclass());
		assertEquals(0x21, main.getModifiers());
		assertFalse(main.isArray());
		assertNull(main.getComponentType());
		assertEquals("java/lang/Class", main.getObject().getJavaClass().getName());
		assertEquals(loaders.get(1), main.getClassLoader());
		// The methods point back to Main by ID, not only by name.
		assertEquals(main.getID(), ((JavaMethod) main.getDeclaredMethods().next()).getDeclaringClass().getID());
		assertEquals(10, list(main.getDeclaredFields()).size());
		assertEquals(Arrays.asList("main", "work"), names(main.getDeclaredMethods()));
		// The first constant pool reference is a String object, not a class.
		JavaObject reference = (JavaObject) main.getConstantPoolReferences().next();
		assertEquals("java/lang/String", reference.getJavaClass().getName());

		// Array classes use the descriptor name, and the component type of [C is the primitive
		// class char.
		JavaClass chars = bootstrap.findClass("[C");
		assertTrue(chars.isArray());
		assertEquals("char", chars.getComponentType().getName());
		assertEquals(Arrays.asList("java/lang/Runnable"), names(bootstrap.findClass("java/lang/Thread").getInterfaces()));
	}

	@Test
	public void heapsAndObjects() throws Exception
	{
		SdffWriter writer = sample();
		// The heap base is the ras address rounded down to 1 MiB plus 0x100000, the same region
		// the image layer reports as its heap section.
		long heapBase = (at(writer, "ras") & ~0xfffffL) + 0x100000;
		JavaHeap heap = (JavaHeap) runtime(open(writer)).getHeaps().next();
		assertEquals("Java heap", heap.getName());
		ImageSection section = (ImageSection) heap.getSections().next();
		assertEquals(heapBase, section.getBaseAddress().getAddress());
		assertEquals(0x400, section.getSize());

		List objects = list(heap.getObjects());
		List classes = new ArrayList();
		for (Object object : objects) {
			classes.add(((JavaObject) object).getJavaClass().getName());
		}
		// The objects come in the order the heap walk yields them, and the two Thread objects
		// appear as separate entries.
		assertEquals(Arrays.asList("Main", "[C", "java/lang/String", "java/lang/Thread", "java/lang/Thread", "java/lang/ClassLoader"), classes);
		// The first object starts one word into the heap, 4 or 8 bytes past the base.
		assertEquals(heapBase + word, ((JavaObject) objects.get(0)).getID().getAddress());

		JavaHeapProxy proxy = ((JavaHeapEffigy) heap).getProxy();
		assertEquals("mark-sweep", proxy.getGCType());
		assertEquals(heapBase, proxy.getBase());
		// The limit is the base plus the section size 0x400.
		assertEquals(heapBase + 0x400, proxy.getLimit());
		List locked = list(proxy.getLockedObjects());
		assertEquals(1, locked.size());
		// The single locked object is the first heap object, the Main instance.
		assertEquals(heapBase + word, ((JavaObjectProxy) locked.get(0)).getID().getAddress());
	}

	@Test
	public void fieldsOfAnObject() throws Exception
	{
		JavaRuntime runtime = runtime(open(sample()));
		// The first heap object is the Main instance, and its declared fields are read below.
		JavaObject object = (JavaObject) ((JavaHeap) runtime.getHeaps().next()).getObjects().next();
		JavaClass main = object.getJavaClass();
		JavaField count = (JavaField) named(main.getDeclaredFields(), "count");
		assertEquals(42, count.getInt(object));
		// get boxes primitive values: Integer here, Boolean and Double further down.
		assertEquals(Integer.valueOf(42), count.get(object));
		assertEquals("I", count.getSignature());
		// 2 is private in java.lang.reflect.Modifier terms.
		assertEquals(2, count.getModifiers());
		assertEquals("Main", count.getDeclaringClass().getName());
		assertEquals(1L << 40, ((JavaField) named(main.getDeclaredFields(), "total")).getLong(object));
		JavaField ready = (JavaField) named(main.getDeclaredFields(), "ready");
		assertTrue(ready.getBoolean(object));
		assertEquals(Boolean.TRUE, ready.get(object));
		// Narrow signed values must keep their sign: -7 as a byte and -300 as a short.
		assertEquals(-7, ((JavaField) named(main.getDeclaredFields(), "flag")).getByte(object));
		assertEquals('x', ((JavaField) named(main.getDeclaredFields(), "letter")).getChar(object));
		assertEquals(-300, ((JavaField) named(main.getDeclaredFields(), "small")).getShort(object));
		assertEquals(1.5f, ((JavaField) named(main.getDeclaredFields(), "ratio")).getFloat(object), 0);
		assertEquals(2.25, ((JavaField) named(main.getDeclaredFields(), "weight")).getDouble(object), 0);
		assertEquals(Double.valueOf(2.25), ((JavaField) named(main.getDeclaredFields(), "weight")).get(object));

		JavaField label = (JavaField) named(main.getDeclaredFields(), "label");
		assertEquals("java/lang/String", ((JavaObject) label.get(object)).getJavaClass().getName());
		// label holds a String object, and getString decodes that object to its text.
		assertEquals("hello", label.getString(object));
		assertNull(((JavaField) named(main.getDeclaredFields(), "next")).get(object));
	}
}
