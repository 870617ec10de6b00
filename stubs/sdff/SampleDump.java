/*
 * Stand-in for the JVM and the dump tool that write system dumps: builds, through SdffWriter, the
 * dump of a small Linux process running Java.
 */
package sdff;

import com.ibm.dtfj.sov.image.ImageProxy;
import com.ibm.dtfj.sov.image.StackFrame;

import java.io.File;
import java.io.IOException;

/**
 * Lays out a whole dump through one SdffWriter in a fixed order: define declares every structure
 * layout, then fill carves a Java heap chunk by chunk and builds the classes, the JVM, the process
 * with its threads, and the RAS records as linked structs. Each call to the writer's struct
 * returns an address that later structs embed, so a struct must exist before anything points to
 * it; put patches fields afterwards where two structs refer to each other. fill ends by recording
 * the two root addresses in the writer's metadata. main writes the result to a file, and build
 * hands back the writer instead.
 */
public class SampleDump
{
	private SdffWriter w;
	/**
	 * Pointer width in bytes, read once from the writer; it picks the base address, the register
	 * names and the width of reference fields.
	 */
	private int word;
	/**
	 * Next free address in the heap; chunk writes there and advances it by each chunk's rounded
	 * size, so chunks sit back to back with no gaps.
	 */
	private long heapNext;

	private SampleDump(SdffWriter w)
	{
		this.w = w;
		word = w.wordSize();
	}

	/**
	 * Arguments are the output file, an optional word size (4 when absent) and an optional third
	 * argument "big" for big-endian; any other third value gives little-endian. For example, "out
	 * 8 big" writes a 64-bit big-endian dump.
	 */
	public static void main(String[] args) throws IOException
	{
		int wordSize = args.length > 1 ? Integer.parseInt(args[1]) : 4;
		build(wordSize, args.length > 2 && args[2].equals("big")).write(new File(args[0]));
		System.out.println("Wrote " + args[0]);
	}

	/**
	 * The sample, ready to write; callers may change it before they do.
	 */
	public static SdffWriter build(int wordSize, boolean bigEndian)
	{
		SdffWriter w = new SdffWriter(wordSize, bigEndian);
		new SampleDump(w).fill(bigEndian);
		return w;
	}

	/**
	 * The field names passed to struct, put and get below are the ones declared here, and
	 * sizeof("Object") in fill is only valid after these calls.
	 */
	private static void define(SdffWriter w)
	{
		w.define("Ras", "struct HPI_Ras *ras; struct JavaVM *jvm;");
		w.define("HPI_Ras", "struct HPI_RasData *data;");
		w.define("HPI_RasData", "long version; void *sysInfo;");
		// Room for four address pointers; the sample fills two and sets numIPAddresses to 2.
		w.define("HPI_SysInfo", "char *hostname; int numIPAddresses; struct hpiIPAddress *ipAddresses[4];");
		w.define("hpiIPAddress", "int len; unsigned char bytes[16];");
		w.define("Process", "int pid; char *commandLine; char **environment; int environmentCount; "
			+ "struct Module *executable; struct Module **libraries; int libraryCount; "
			+ "struct Thread **threads; int threadCount; struct Thread *currentThread; "
			+ "int signalNumber; char *signalName; "
			+ "char *javaHome; char *javaDllDir; char *javaVersion; char *classPath;");
		w.define("Module", "char name[64]; struct Section **sections; int sectionCount;");
		w.define("Section", "char *name; void *base; long size;");
		w.define("Thread", "void *id; char **properties; int propertyCount; "
			+ "struct Register **registers; int registerCount; struct NativeFrame **frames; int frameCount; "
			+ "void *stackBase; long stackSize; struct ExecEnv *ee;");
		w.define("Register", "char name[8]; void *value;");
		w.define("NativeFrame", "char *name; void *pc; void *bp;");
		w.define("JavaVM", "char *version; struct ExecEnv **threads; int threadCount; "
			+ "struct Heap **heaps; int heapCount; struct ClData **loaders; int loaderCount; "
			+ "struct Monitor **monitors; int monitorCount; struct JavaVMInitArgs *initArgs; "
			+ "char *traceHeader; int traceHeaderLength; struct TraceBuffer **traceBuffers; int traceBufferCount;");
		w.define("TraceBuffer", "char *name; char *data; int length;");
		w.define("ExecEnv", "char *name; int priority; int state; struct Object *thread; void *jniEnv; "
			+ "struct Frame **frames; int frameCount; void *stackBase; long stackSize;");
		w.define("Frame", "struct Method *method; void *pc; void *sp; void *args; void *vars; int type; char *name;");
		w.define("ClData", "struct Object *loader; struct ClassCacheEntry *cache; struct ClassClass **classes; int classCount;");
		w.define("ClassCacheEntry", "struct ClassClass *clazz; struct ClassCacheEntry *next;");
		w.define("ClassClass", "char *name; int modifiers; struct ClassClass *superclass; "
			+ "struct ClassClass *componentType; struct ClData *loader; "
			+ "struct ClassClass **interfaces; int interfaceCount; struct Field **fields; int fieldCount; "
			+ "struct Method **methods; int methodCount; "
			+ "struct Object **constantPoolReferences; int constantPoolReferenceCount; "
			+ "struct Object *object; char *sourceFile;");
		w.define("Field", "char *name; char *signature; int modifiers; int offset; struct ClassClass *clazz;");
		w.define("Method", "char *name; char *signature; int modifiers; struct ClassClass *clazz; "
			+ "void *bytecode; int bytecodeLength; void *compiled; int compiledLength; "
			+ "struct LineNumber **lines; int lineCount;");
		w.define("LineNumber", "int pc; int line;");
		w.define("Heap", "char *name; char *gcType; void *base; void *limit;");
		w.define("Object", "struct ClassClass *clazz; int length;");
		w.define("Monitor", "char *name; char *lockType; struct Object *object; struct ExecEnv *owner; "
			+ "struct ExecEnv **enterWaiters; int enterWaiterCount; "
			+ "struct ExecEnv **notifyWaiters; int notifyWaiterCount;");
		w.define("JavaVMInitArgs", "int version; int nOptions; struct JavaVMOption **options; unsigned char ignoreUnrecognized;");
		w.define("JavaVMOption", "char *optionString; void *extraInfo;");
	}

	/**
	 * A chunk of the heap: its header word (size and flags), then for an object the Object
	 * structure and the given bytes of fields or elements. Returns the object's address.
	 */
	private long chunk(long clazz, int length, int bytes, int flags)
	{
		// The size covers the header word, the Object struct and the payload, rounded up to a
		// multiple of 8 so that the three low bits are free for flags, which are ORed into the
		// header. For example, with a 4-byte word, an 8-byte Object and Main's 80 bytes: (4 + 8 +
		// 80 + 7) & ~7 = 96, and the header is 96 | 1 = 97.
		long size = (word + w.sizeof("Object") + bytes + 7) & ~7L;
		// The object starts just past the header word, so callers get heapNext + word rather than
		// the chunk start.
		long object = heapNext + word;
		w.number(heapNext, word, size | flags);
		// Flags 0 marks a chunk with no object, like the free chunk below; only its header is
		// written, and clazz and length go unused.
		if (flags != 0) {
			w.put(object, "Object", "clazz", clazz, "length", length);
		}
		heapNext += size;
		return object;
	}

	private long klass(String name, int modifiers, long superclass, String sourceFile)
	{
		return w.struct("ClassClass", "name", name, "modifiers", modifiers, "superclass", superclass, "sourceFile", sourceFile);
	}

	/**
	 * A method with compiledLength 0 gets a null compiled pointer. The bytecode is passed as a
	 * zero-filled array of the given length, and lineCount is taken from lines so that the two
	 * always agree.
	 */
	private long method(long clazz, String name, String signature, int modifiers, int bytecodeLength, int compiledLength, long[] lines)
	{
		return w.struct("Method", "name", name, "signature", signature, "modifiers", modifiers, "clazz", clazz,
			"bytecode", new byte[bytecodeLength], "bytecodeLength", bytecodeLength,
			"compiled", compiledLength == 0 ? null : new byte[compiledLength], "compiledLength", compiledLength,
			"lines", lines, "lineCount", lines.length);
	}

	private long line(int pc, int line)
	{
		return w.struct("LineNumber", "pc", pc, "line", line);
	}

	/**
	 * Takes name/signature pairs, so a trailing odd name is dropped by the division. Each field
	 * gets modifiers 2 and an 8-byte slot from firstOffset: with firstOffset 8, the third pair
	 * lands at 24.
	 */
	private long[] fields(long clazz, String[] namesAndSignatures, int firstOffset)
	{
		long[] fields = new long[namesAndSignatures.length / 2];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = w.struct("Field", "name", namesAndSignatures[2 * i], "signature", namesAndSignatures[2 * i + 1],
				"modifiers", 2, "offset", firstOffset + 8 * i, "clazz", clazz);
		}
		return fields;
	}

	private long frame(long method, long pc, long sp, int type, String name)
	{
		// args and vars are placed 16 and 32 bytes above sp.
		return w.struct("Frame", "method", method, "pc", pc, "sp", sp, "args", sp + 16, "vars", sp + 32, "type", type, "name", name);
	}

	private void fill(boolean bigEndian)
	{
		define(w);
		// Word size 8 gets the 64-bit base, and any other size the 32-bit one. Everything else is
		// at fixed offsets from base: data at base, the heap at +0x100000, the JNI environments
		// and extraInfo near +0x1f0000, and the stacks from +0x200000.
		long base = word == 8 ? 0x7f3a10000000L : 0xb7400000L;
		// Read after define has declared Object; in every heap object, field slots begin this many
		// bytes past the object address.
		int objectSize = w.sizeof("Object");

		// The Java heap is a section of its own, laid out chunk by chunk below.
		long heapBase = base + 0x100000;
		w.section("heap", heapBase);
		// The heap gets 0x400 bytes, the same limit the Heap struct records below. Chunks are
		// written at explicit addresses from heapBase, so their rounded sizes together have to fit
		// within it.
		w.alloc(0x400);
		heapNext = heapBase;
		// Every struct below is made after this switch back to the data section.
		w.section("data", base);

		// Classes of the bootstrap loader, then the application's Main.
		long object = klass("java/lang/Object", 0x21, 0, "Object.java");
		long classClass = klass("java/lang/Class", 0x31, object, "Class.java");
		long string = klass("java/lang/String", 0x31, object, "String.java");
		long primitiveChar = klass("char", 0x411, 0, null);
		long charArray = klass("[C", 0x411, object, null);
		long runnable = klass("java/lang/Runnable", 0x601, object, "Runnable.java");
		long thread = klass("java/lang/Thread", 0x21, object, null);
		long classLoader = klass("java/lang/ClassLoader", 0x421, object, "ClassLoader.java");
		long main = klass("Main", 0x21, object, "Main.java");

		// Heap objects: a Main instance, the String it refers to with its chars, two threads,
		// Main's class object, the application loader, and a free chunk.
		String[] mainFields = {"count", "I", "total", "J", "ready", "Z", "flag", "B", "letter", "C",
			"small", "S", "ratio", "F", "weight", "D", "label", "Ljava/lang/String;", "next", "LMain;"};
		// 80 bytes: one 8-byte slot for each of Main's ten fields, whatever the field's own width.
		long mainObject = chunk(main, 0, 8 * mainFields.length / 2, 1);
		String chars = "say hello";
		// A char array whose length is the element count, 9, with a payload of 2 bytes per char.
		long helloChars = chunk(charArray, chars.length(), 2 * chars.length(), 1);
		// 24 bytes hold the three String fields value, offset and count, each in an 8-byte slot.
		long hello = chunk(string, 0, 24, 1);
		long freeChunk = chunk(0, 0, 16, 0);
		long mainThreadObject = chunk(thread, 0, 0, 3);
		long workerThreadObject = chunk(thread, 0, 0, 1);
		long mainClassObject = chunk(classClass, 0, 0, 1);
		long loaderObject = chunk(classLoader, 0, 0, 1);
		// Kept in the order of mainFields: an int, a long, a boolean, a byte, a char, a short, the
		// raw float bits, the raw double bits, the String reference and a null next. mainValues,
		// mainWidths and mainFields must stay aligned index by index.
		long[] mainValues = {42, 1L << 40, 1, -7, 'x', -300, Float.floatToIntBits(1.5f), Double.doubleToLongBits(2.25), hello, 0};
		// References are one word wide, so with a 4-byte word they fill half their slot.
		int[] mainWidths = {4, 8, 1, 1, 2, 2, 4, 8, word, word};
		for (int i = 0; i < mainValues.length; i++) {
			// Slot i starts at objectSize + 8 * i, the same offset that fields() gives the i-th
			// Main field.
			w.number(mainObject + objectSize + 8 * i, mainWidths[i], mainValues[i]);
		}
		for (int i = 0; i < chars.length(); i++) {
			w.number(helloChars + objectSize + 2 * i, 2, chars.charAt(i));
		}
		// value points at the char array. offset 4 and count 5 select chars 4 through 8 of "say
		// hello", so the String reads "hello". The writes at +8 and +16 match the offset and count
		// slots that fields() assigns to String.
		w.number(hello + objectSize, word, helloChars);
		w.number(hello + objectSize + 8, 4, 4);
		w.number(hello + objectSize + 16, 4, 5);

		// classCount is written by hand and equals the array length, 8. bootClasses below repeats
		// the same list and has to stay in step with it.
		long bootstrap = w.struct("ClData", "classes", new long[] {object, classClass, string, primitiveChar, charArray, runnable, thread, classLoader}, "classCount", 8);
		long application = w.struct("ClData", "loader", loaderObject, "classes", new long[] {main}, "classCount", 1);
		// Cache entries chain through next, and the last entry leaves next unset. The bootstrap
		// cache holds Object and then String. The application cache holds Main, then Object and
		// String, which are classes the bootstrap loader defines.
		long stringCached = w.struct("ClassCacheEntry", "clazz", string);
		w.put(bootstrap, "ClData", "cache", w.struct("ClassCacheEntry", "clazz", object, "next", stringCached));
		w.put(application, "ClData", "cache", w.struct("ClassCacheEntry", "clazz", main, "next",
			w.struct("ClassCacheEntry", "clazz", object, "next", w.struct("ClassCacheEntry", "clazz", string))));
		long[] bootClasses = {object, classClass, string, primitiveChar, charArray, runnable, thread, classLoader};
		for (int i = 0; i < bootClasses.length; i++) {
			// Back-links each boot class to its loader, which klass could not set because the
			// ClData did not exist yet.
			w.put(bootClasses[i], "ClassClass", "loader", bootstrap);
		}
		w.put(charArray, "ClassClass", "componentType", primitiveChar);
		w.put(thread, "ClassClass", "interfaces", new long[] {runnable}, "interfaceCount", 1);
		long[] stringFields = fields(string, new String[] {"value", "[C", "offset", "I", "count", "I"}, objectSize);
		w.put(string, "ClassClass", "fields", stringFields, "fieldCount", stringFields.length);

		long mainMain = method(main, "main", "([Ljava/lang/String;)V", 0x9, 32, 0, new long[] {line(0, 10), line(5, 11), line(12, 12)});
		long mainWork = method(main, "work", "()I", 0x2, 16, 64, new long[] {line(0, 20), line(8, 21)});
		// Thread.run has an empty line table, so its frame's pc has no line entry.
		long threadRun = method(thread, "run", "()V", 0x1, 8, 0, new long[0]);
		w.put(thread, "ClassClass", "methods", new long[] {threadRun}, "methodCount", 1);
		long[] mainFieldStructs = fields(main, mainFields, objectSize);
		// Main is completed with put only after its methods and fields exist, because those
		// structs already hold Main's address. Its loader is the application ClData, unlike the
		// boot classes.
		w.put(main, "ClassClass", "loader", application, "fields", mainFieldStructs, "fieldCount", mainFieldStructs.length,
			"methods", new long[] {mainMain, mainWork}, "methodCount", 2,
			"constantPoolReferences", new long[] {hello}, "constantPoolReferenceCount", 1, "object", mainClassObject);

		// The JVM: two Java threads on the process's two native threads.
		long stack = base + 0x200000;
		// The two ExecEnv stack bases lie 0x20000 apart, the same bases the native threads 0 and 1
		// get below.
		long mainEE = w.struct("ExecEnv", "name", "main", "priority", 5, "state", 1, "thread", mainThreadObject,
			"jniEnv", base + 0x1f0000, "stackBase", stack, "stackSize", 0x10000);
		long workerEE = w.struct("ExecEnv", "name", "worker", "priority", 4, "state", 2, "thread", workerThreadObject,
			"jniEnv", base + 0x1f0100, "stackBase", stack + 0x20000, "stackSize", 0x8000);
		// Main.work's JIT frame is listed before Main.main's. Each pc is read back from its method
		// struct with get, so the methods must be built first. work's pc is 20 bytes into its 64
		// compiled bytes, and main's is 5 bytes into its bytecode.
		w.put(mainEE, "ExecEnv", "frames", new long[] {
			frame(mainWork, w.get(mainWork, "Method", "compiled") + 20, stack + 0x100, StackFrame.FRAME_TYPE_JIT, "Main.work"),
			frame(mainMain, w.get(mainMain, "Method", "bytecode") + 5, stack + 0x200, StackFrame.FRAME_TYPE_JAVA, "Main.main")}, "frameCount", 2);
		w.put(workerEE, "ExecEnv", "frames", new long[] {
			frame(threadRun, w.get(threadRun, "Method", "bytecode"), stack + 0x20100, StackFrame.FRAME_TYPE_JAVA, "java/lang/Thread.run")}, "frameCount", 1);
		// The main thread owns the monitor of the Main instance, and worker is on both the enter
		// and the notify wait lists.
		long monitor = w.struct("Monitor", "name", "Main lock", "lockType", "thin", "object", mainObject, "owner", mainEE,
			"enterWaiters", new long[] {workerEE}, "enterWaiterCount", 1, "notifyWaiters", new long[] {workerEE}, "notifyWaiterCount", 1);
		long heap = w.struct("Heap", "name", "Java heap", "gcType", "mark-sweep", "base", heapBase, "limit", heapBase + 0x400);
		// nOptions equals the array length. Only the second option carries an extraInfo address.
		long initArgs = w.struct("JavaVMInitArgs", "version", 0x00010002, "nOptions", 2, "ignoreUnrecognized", 1, "options", new long[] {
			w.struct("JavaVMOption", "optionString", "-Xmx64m"),
			w.struct("JavaVMOption", "optionString", "vfprintf", "extraInfo", base + 0x1f0200)});
		byte[] header = "UTTH sample trace header".getBytes();
		byte[] trace = {1, 2, 3, 4, 5, 6, 7, 8};
		// Each count beside an array is given by hand and matches that array's length, while
		// traceHeaderLength is taken from the header bytes.
		long jvm = w.struct("JavaVM", "version", "1.4.2 sample JVM", "threads", new long[] {mainEE, workerEE}, "threadCount", 2,
			"heaps", new long[] {heap}, "heapCount", 1, "loaders", new long[] {bootstrap, application}, "loaderCount", 2,
			"monitors", new long[] {monitor}, "monitorCount", 1, "initArgs", initArgs,
			"traceHeader", header, "traceHeaderLength", header.length,
			"traceBuffers", new long[] {w.struct("TraceBuffer", "name", "main", "data", trace, "length", trace.length)}, "traceBufferCount", 1);

		// The process and its native threads.
		String[] registers = word == 8 ? new String[] {"rip", "rsp"} : new String[] {"eip", "esp"};
		long[] threads = new long[2];
		long[] ees = {mainEE, workerEE};
		// Two native frames for thread 0 and one for thread 1; each array's length becomes that
		// thread's frameCount.
		String[][] nativeFrames = {{"Java_Main_work", "start_thread"}, {"pthread_cond_wait"}};
		for (int i = 0; i < 2; i++) {
			long[] frames = new long[nativeFrames[i].length];
			for (int j = 0; j < frames.length; j++) {
				// Frame pcs step by 0x40 from base + 0x1000, and base pointers step upward by 0x80
				// inside the thread's own stack. For example, thread 1's first frame gets stack +
				// 0x20080.
				frames[j] = w.struct("NativeFrame", "name", nativeFrames[i][j], "pc", base + 0x1000 + 0x40 * j, "bp", stack + 0x20000 * i + 0x80 * (j + 1));
			}
			// ee ties native thread 0 to the main ExecEnv and thread 1 to worker. The ids are
			// 0x1001 and 0x1002, the stack-pointer register sits 0x40 into the thread's stack, and
			// the other register holds base + 0x1000 + i.
			threads[i] = w.struct("Thread", "id", 0x1001 + i, "properties", new String[] {"policy=SCHED_OTHER", "priority=" + (20 - i)}, "propertyCount", 2,
				"registers", new long[] {w.struct("Register", "name", registers[0], "value", base + 0x1000 + i),
					w.struct("Register", "name", registers[1], "value", stack + 0x20000 * i + 0x40)}, "registerCount", 2,
				"frames", frames, "frameCount", frames.length, "stackBase", stack + 0x20000 * i, "stackSize", 0x10000, "ee", ees[i]);
		}
		// currentThread is native thread 0, the one that runs the main Java thread.
		long process = w.struct("Process", "pid", 4242, "commandLine", "java -Xmx64m -cp app.jar Main",
			"environment", new String[] {"PATH=/usr/bin:/bin", "JAVA_HOME=/opt/java"}, "environmentCount", 2,
			"executable", module("java", base, 0x2000),
			"libraries", new long[] {module("libjvm.so\0stale", base + 0x40000, 0x8000), module("libc.so.6", base + 0x80000, 0x4000)}, "libraryCount", 2,
			"threads", threads, "threadCount", 2, "currentThread", threads[0], "signalNumber", 11, "signalName", "SIGSEGV",
			"javaHome", "/opt/java", "javaDllDir", "/opt/java/bin", "javaVersion", "1.4.2", "classPath", "app.jar");

		// RAS data: the host's name and two addresses from the documentation ranges.
		long sysInfo = w.struct("HPI_SysInfo", "hostname", "sample-host", "numIPAddresses", 2, "ipAddresses", new long[] {
			w.struct("hpiIPAddress", "len", 4, "bytes", new byte[] {(byte) 192, 0, 2, 10}),
			w.struct("hpiIPAddress", "len", 16, "bytes", new byte[] {0x20, 0x01, 0x0d, (byte) 0xb8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x10})});
		// Ras is the root: its chain runs through HPI_Ras and HPI_RasData to the host's SysInfo,
		// with the JavaVM alongside. Only its address leaves this method, through meta below.
		long ras = w.struct("Ras", "ras", w.struct("HPI_Ras", "data", w.struct("HPI_RasData", "version", 0x00010002, "sysInfo", sysInfo)), "jvm", jvm);

		// Platform facts are stored as ImageProxy constants in decimal text, while the root
		// addresses below are stored in hex with a 0x prefix.
		w.meta.setProperty("system", Integer.toString(ImageProxy.SYSTEM_IS_LINUX));
		w.meta.setProperty("subsystem", Integer.toString(ImageProxy.SUBSYS_REDHAT));
		w.meta.setProperty("processor", Integer.toString(ImageProxy.PROCESSOR_IS_INTEL));
		w.meta.setProperty("processorSubtype", Integer.toString(ImageProxy.PROC_SUBTYPE_IS_PENTIUM4));
		// Word width and byte order are separate bits, ORed into one value.
		w.meta.setProperty("architecture", Integer.toString((word == 8 ? ImageProxy.ARCHITECTURE_IS_64BIT : ImageProxy.ARCHITECTURE_IS_32BIT)
			| (bigEndian ? ImageProxy.ARCHITECTURE_IS_BIGENDIAN : ImageProxy.ARCHITECTURE_IS_LITTLEENDIAN)));
		w.meta.setProperty("processors", "2");
		w.meta.setProperty("currentProcessor", "1");
		w.meta.setProperty("memory", "0x80000000");
		w.meta.setProperty("created", "1700000000000");
		w.meta.setProperty("ras", "0x" + Long.toHexString(ras));
		w.spaceMeta.setProperty("id", "0x1");
		// The Process root is recorded in the address-space metadata, apart from the image-level
		// Ras root.
		w.spaceMeta.setProperty("processes", "0x" + Long.toHexString(process));
	}

	/**
	 * Each module gets a single .text section spanning base to base + size. The name goes into the
	 * fixed char[64] field, so a caller such as the libjvm entry can place text after an embedded
	 * NUL that a reader stopping at the first NUL will not see.
	 */
	private long module(String name, long base, long size)
	{
		return w.struct("Module", "name", name, "sectionCount", 1, "sections", new long[] {
			w.struct("Section", "name", ".text", "base", base, "size", size)});
	}
}
