/*
 * Checks runtime-wide facts, Java threads, and stack frames with their locations. It also checks
 * monitors, and what happens when the JavaVM's initArgs and traceHeader pointers are zero.
 * Addresses come either from the writer itself or from the 1 MiB-aligned base under the ras
 * address, so the expectations hold for both layout rows.
 */
package com.ibm.dtfj.sov;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.image.Image;
import com.ibm.dtfj.image.ImageSection;
import com.ibm.dtfj.java.JavaLocation;
import com.ibm.dtfj.java.JavaMethod;
import com.ibm.dtfj.java.JavaMonitor;
import com.ibm.dtfj.java.JavaRuntime;
import com.ibm.dtfj.java.JavaStackFrame;
import com.ibm.dtfj.java.JavaThread;
import com.ibm.dtfj.java.JavaVMInitArgs;
import com.ibm.dtfj.java.JavaVMOption;
import com.ibm.dtfj.sov.image.ImageThreadProxy;
import com.ibm.dtfj.sov.imp.ImageThreadEffigy;
import com.ibm.dtfj.sov.imp.JavaStackFrameEffigy;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import sdff.SdffWriter;

public class JavaRuntimeTest extends DumpTestCase
{
	@Test
	public void runtimeFacts() throws Exception
	{
		SdffWriter writer = sample();
		JavaRuntime runtime = runtime(open(writer));
		assertEquals("1.4.2 sample JVM", runtime.getVersion());
		// The JavaVM address is the jvm pointer stored in the Ras structure.
		assertEquals(writer.get(at(writer, "ras"), "Ras", "jvm"), runtime.getJavaVM().getAddress());

		JavaVMInitArgs initArgs = runtime.getJavaVMInitArgs();
		assertEquals(0x00010002, initArgs.getVersion());
		assertTrue(initArgs.getIgnoreUnrecognized());
		List options = list(initArgs.getOptions());
		assertEquals("-Xmx64m", ((JavaVMOption) options.get(0)).getOptionString());
		// The first option carries no extra info and reports DataUnavailable, while the second
		// option's extra info points at base + 0x1f0200.
		assertThrows(DataUnavailable.class, () -> ((JavaVMOption) options.get(0)).getExtraInfo());
		assertEquals((at(writer, "ras") & ~0xfffffL) + 0x1f0200, ((JavaVMOption) options.get(1)).getExtraInfo().getAddress());

		// With true the call yields the buffer's name, with false its raw bytes, and an unknown
		// name yields null.
		assertEquals("main", runtime.getTraceBuffer("main", true));
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, (byte[]) runtime.getTraceBuffer("main", false));
		assertNull(runtime.getTraceBuffer("other", false));
		assertEquals(Arrays.asList("work"), names(runtime.getCompiledMethods()));
	}

	@Test
	public void javaThreads() throws Exception
	{
		SdffWriter writer = sample();
		long base = at(writer, "ras") & ~0xfffffL;
		List threads = list(runtime(open(writer)).getThreads());
		// The worker is the second thread; the main thread comes first.
		JavaThread worker = (JavaThread) threads.get(1);
		assertEquals("worker", worker.getName());
		assertEquals(4, worker.getPriority());
		assertEquals(2, worker.getState());
		assertEquals("java/lang/Thread", worker.getObject().getJavaClass().getName());
		assertEquals(base + 0x1f0100, worker.getJNIEnv().getAddress());
		ImageSection stack = (ImageSection) worker.getStackSections().next();
		// The Java stack section shares its base with the native stack checked in ProcessTest, but
		// it is 0x8000 bytes rather than 0x10000.
		assertEquals(base + 0x220000, stack.getBaseAddress().getAddress());
		assertEquals(0x8000, stack.getSize());

		JavaThread main = (JavaThread) threads.get(0);
		assertEquals("0x1001", main.getImageThread().getID());
		ImageThreadProxy nativeThread = ((ImageThreadEffigy) main.getImageThread()).getProxy();
		// The native thread behind the main Java thread reports itself as Java and exposes two
		// Java frames.
		assertTrue(nativeThread.getIsJava());
		assertEquals(2, list(nativeThread.getJavaFrames()).size());
	}

	@Test
	public void framesAndLocations() throws Exception
	{
		SdffWriter writer = sample();
		long base = at(writer, "ras") & ~0xfffffL;
		List threads = list(runtime(open(writer)).getThreads());
		List frames = list(((JavaThread) threads.get(0)).getStackFrames());

		JavaStackFrame compiled = (JavaStackFrame) frames.get(0);
		// The compiled frame's base pointer, base + 0x200100, matches that of the second native
		// frame in ProcessTest.
		assertEquals(base + 0x200100, compiled.getBasePointer().getAddress());
		assertFalse(((JavaStackFrameEffigy) compiled).getProxy().isPseudo());
		JavaMethod work = compiled.getLocation().getMethod();
		// Level 1 marks compiled code. Such a location has no line number, and its toString is
		// only class.method.
		assertEquals(1, compiled.getLocation().getCompilationLevel());
		assertThrows(DataUnavailable.class, () -> compiled.getLocation().getLineNumber());
		assertEquals("Main.work", compiled.getLocation().toString());
		assertEquals(64, ((ImageSection) work.getCompiledSections().next()).getSize());
		// The location lies 20 bytes into work's 64-byte compiled section.
		assertEquals(compiled.getLocation().getAddress().getAddress(),
			((ImageSection) work.getCompiledSections().next()).getBaseAddress().getAddress() + 20);

		JavaLocation interpreted = ((JavaStackFrame) frames.get(1)).getLocation();
		assertEquals(0, interpreted.getCompilationLevel());
		assertEquals(11, interpreted.getLineNumber());
		assertEquals("Main.java", interpreted.getFilename());
		// Interpreted frames are at level 0, and their toString appends (file:line).
		assertEquals("Main.main (Main.java:11)", interpreted.toString());
		JavaMethod main = interpreted.getMethod();
		assertEquals("main", main.getName());
		assertEquals("([Ljava/lang/String;)V", main.getSignature());
		// 0x9 is public and static in java.lang.reflect.Modifier terms.
		assertEquals(0x9, main.getModifiers());
		assertEquals("Main", main.getDeclaringClass().getName());
		assertEquals(32, ((ImageSection) main.getBytecodeSections().next()).getSize());
		// main has 32 bytes of bytecode and no compiled sections, unlike work.
		assertFalse(main.getCompiledSections().hasNext());

		JavaLocation run = ((JavaStackFrame) ((JavaThread) threads.get(1)).getStackFrames().next()).getLocation();
		assertThrows(DataUnavailable.class, () -> run.getLineNumber());
		assertThrows(DataUnavailable.class, () -> run.getFilename());
		// Without line or file data, toString drops the parenthesised part.
		assertEquals("java/lang/Thread.run", run.toString());
	}

	@Test
	public void monitors() throws Exception
	{
		SdffWriter writer = sample();
		Image image = open(writer);
		JavaRuntime runtime = runtime(image);
		JavaMonitor monitor = (JavaMonitor) runtime.getMonitors().next();
		assertEquals("Main lock", monitor.getName());
		assertEquals("Main", monitor.getObject().getJavaClass().getName());
		List threads = list(runtime.getThreads());
		// The main thread owns the lock, and the worker waits both to enter and to be notified.
		assertEquals(threads.get(0), monitor.getOwner());
		assertNotEquals(threads.get(1), monitor.getOwner());
		assertEquals(threads.subList(1, 2), list(monitor.getEnterWaiters()));
		assertEquals(threads.subList(1, 2), list(monitor.getNotifyWaiters()));
		long monitors = writer.get(runtime.getJavaVM().getAddress(), "JavaVM", "monitors");
		// The monitor's ID is the first pointer in the table at JavaVM.monitors, read back through
		// the image.
		assertEquals(space(image).getPointer(monitors).getPointerAt(0).getAddress(), monitor.getID().getAddress());
	}

	@Test
	public void noInitArgsAndTraceOff() throws Exception
	{
		SdffWriter writer = sample();
		// Zeroing both JavaVM pointers makes the init args DataUnavailable and the trace buffer
		// lookup return null.
		writer.put(writer.get(at(writer, "ras"), "Ras", "jvm"), "JavaVM", "initArgs", 0, "traceHeader", 0);
		JavaRuntime runtime = runtime(open(writer));
		assertThrows(DataUnavailable.class, () -> runtime.getJavaVMInitArgs());
		assertNull(runtime.getTraceBuffer("main", true));
	}
}
