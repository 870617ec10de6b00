/*
 * Checks the native process layer of the sample dump: process facts and signal, the executable and
 * libraries, and native threads with their properties, registers, frames and stacks. It also
 * checks thread caching and processes without a JVM. Tests edit Process, Thread and Ras fields
 * through the writer before open, and derive expected addresses from the 1 MiB-aligned base under
 * the ras address.
 */
package com.ibm.dtfj.sov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.image.ImageAddressSpace;
import com.ibm.dtfj.image.ImageModule;
import com.ibm.dtfj.image.ImageProcess;
import com.ibm.dtfj.image.ImageRegister;
import com.ibm.dtfj.image.ImageSection;
import com.ibm.dtfj.image.ImageStackFrame;
import com.ibm.dtfj.image.ImageThread;
import com.ibm.dtfj.sov.image.ImageProcessProxy;
import com.ibm.dtfj.sov.imp.ImageProcessEffigy;
import com.ibm.dtfj.sov.imp.ImageThreadEffigy;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import sdff.SdffWriter;

public class ProcessTest extends DumpTestCase
{
	@Test
	public void processFacts() throws Exception
	{
		ImageProcess process = (ImageProcess) space(open(sample())).getProcesses().next();
		assertEquals("4242", process.getID());
		assertEquals("java -Xmx64m -cp app.jar Main", process.getCommandLine());
		Properties environment = process.getEnvironment();
		assertEquals("/usr/bin:/bin", environment.getProperty("PATH"));
		assertEquals("/opt/java", environment.getProperty("JAVA_HOME"));
		// The pointer size is in bits: 32 for word 4 and 64 for word 8.
		assertEquals(8 * word, process.getPointerSize());
		assertEquals(11, process.getSignalNumber());
		assertEquals("SIGSEGV", process.getSignalName());
		assertEquals("0x1001", process.getCurrentThread().getID());
		// The current thread is also the first thread listed.
		assertEquals(process.getThreads().next(), process.getCurrentThread());
	}

	@Test
	public void processWithoutSignal() throws Exception
	{
		SdffWriter writer = sample();
		// A signal number of 0 with no name makes both signal getters DataUnavailable.
		writer.put(at(writer, "processes"), "Process", "signalNumber", 0, "signalName", null);
		ImageProcess process = process(open(writer));
		assertThrows(DataUnavailable.class, () -> process.getSignalNumber());
		assertThrows(DataUnavailable.class, () -> process.getSignalName());
	}

	@Test
	public void modules() throws Exception
	{
		SdffWriter writer = sample();
		ImageProcess process = process(open(writer));
		ImageModule executable = process.getExecutable();
		assertEquals("java", executable.getName());
		assertTrue(executable.equals(executable));
		ImageSection text = (ImageSection) executable.getSections().next();
		assertEquals(".text", text.getName());
		// The executable's .text section starts at the aligned base itself.
		assertEquals(at(writer, "ras") & ~0xfffffL, text.getBaseAddress().getAddress());
		assertEquals(0x2000, text.getSize());
		// No properties or symbols are recorded, and these come back empty rather than
		// unavailable.
		assertTrue(executable.getProperties().isEmpty());
		assertFalse(executable.getSymbols().hasNext());
		List libraries = list(process.getLibraries());
		assertEquals("libjvm.so", ((ImageModule) libraries.get(0)).getName());
		// Libraries keep their dump order, libjvm.so before libc.so.6.
		assertEquals("libc.so.6", ((ImageModule) libraries.get(1)).getName());
		assertEquals(0x4000, ((ImageSection) ((ImageModule) libraries.get(1)).getSections().next()).getSize());
	}

	@Test
	public void nativeThreads() throws Exception
	{
		SdffWriter writer = sample();
		long base = at(writer, "ras") & ~0xfffffL;
		// 0xb7f1b6c0 has its top bit set, so on 32-bit dumps the ID must be shown as an unsigned
		// value, not as a negative one.
		writer.put(writer.get(at(writer, "processes"), "Process", "currentThread"), "Thread", "id", 0xb7f1b6c0L);
		List threads = list(process(open(writer)).getThreads());
		assertEquals(2, threads.size());
		assertEquals("0xb7f1b6c0", ((ImageThread) threads.get(0)).getID());
		ImageThread worker = (ImageThread) threads.get(1);
		assertEquals("0x1002", worker.getID());
		// The scheduling policy and priority are reported as string properties.
		assertEquals("SCHED_OTHER", worker.getProperties().getProperty("policy"));
		assertEquals("19", worker.getProperties().getProperty("priority"));

		List registers = list(worker.getRegisters());
		// The first register is the instruction pointer, named according to the word size.
		assertEquals(word == 8 ? "rip" : "eip", ((ImageRegister) registers.get(0)).getName());
		// Register values are unsigned words, above 2 GB on 32-bit dumps too.
		assertEquals(base + 0x1001, ((ImageRegister) registers.get(0)).getValue().longValue());
		assertEquals(base + 0x220040, ((ImageRegister) registers.get(1)).getValue().longValue());
		// indexOf locates the register by equality at its listed position.
		assertEquals(1, registers.indexOf(registers.get(1)));

		List frames = list(((ImageThread) threads.get(0)).getStackFrames());
		ImageStackFrame second = (ImageStackFrame) frames.get(1);
		assertEquals("start_thread", second.getProcedureName());
		assertEquals(1, frames.indexOf(second));
		assertEquals(base + 0x1040, second.getProcedureAddress().getAddress());
		assertEquals(base + 0x200100, second.getBasePointer().getAddress());
		assertEquals("pthread_cond_wait", ((ImageStackFrame) worker.getStackFrames().next()).getProcedureName());

		ImageSection stack = (ImageSection) worker.getStackSections().next();
		assertEquals(base + 0x220000, stack.getBaseAddress().getAddress());
		// The native stack is 0x10000 bytes, larger than the 0x8000-byte Java stack section at the
		// same base.
		assertEquals(0x10000, stack.getSize());
	}

	@Test
	public void threadsStayTheSameAndNoJvmMeansNoJava() throws Exception
	{
		ImageProcess process = process(open(sample()));
		// Two calls yield the same proxy instance, so the thread proxies are cached per process.
		assertSame(((ImageThreadEffigy) process.getThreads().next()).getProxy(),
			((ImageThreadEffigy) process.getThreads().next()).getProxy());
		assertTrue(((ImageProcessEffigy) process).getProxy().getIsJava());

		SdffWriter writer = sample();
		// With a zero jvm pointer, the process has no runtime, is not Java, and lists no Java
		// threads or locks.
		writer.put(at(writer, "ras"), "Ras", "jvm", 0);
		ImageProcess plain = process(open(writer));
		ImageProcessProxy proxy = ((ImageProcessEffigy) plain).getProxy();
		assertFalse(plain.getRuntimes().hasNext());
		assertFalse(proxy.getIsJava());
		assertFalse(proxy.getJavaThreads().hasNext());
		assertEquals(Arrays.asList(), list(proxy.getLocks()));

		SdffWriter two = sample();
		// space() starts a second address space, whose processes entry is set to a Process struct
		// holding only pid 7.
		Properties second = two.space();
		two.section("second", 0x10000000L);
		second.setProperty("processes", Long.toString(two.struct("Process", "pid", 7)));
		Iterator spaces = open(two).getAddressSpaces();
		spaces.next();
		// The process in the second space has no runtime, even though the process in the first
		// space does.
		ImageProcess other = ((ImageAddressSpace) spaces.next()).getCurrentProcess();
		assertFalse(other.getRuntimes().hasNext());
		assertFalse(((ImageProcessEffigy) other).getProxy().getIsJava());
	}
}
