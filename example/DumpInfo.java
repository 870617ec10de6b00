/*
 * Opens the dump file named by the first argument and prints its system facts. It then walks the
 * dump as a tree: each address space with its sections and processes, each process with its native
 * threads and runtimes, and each Java runtime with its Java threads. Entries that come back as
 * CorruptData are printed by their toString, which gives the reason they could not be read.
 */
import com.ibm.dtfj.image.CorruptData;
import com.ibm.dtfj.image.Image;
import com.ibm.dtfj.image.ImageAddressSpace;
import com.ibm.dtfj.image.ImageProcess;
import com.ibm.dtfj.image.ImageSection;
import com.ibm.dtfj.image.ImageThread;
import com.ibm.dtfj.java.JavaRuntime;
import com.ibm.dtfj.java.JavaThread;
import com.ibm.dtfj.sov.ImageFactory;

import java.io.File;
import java.util.Iterator;

/**
 * Opens the dump named on the command line and prints what the dump API gives of it.
 */
public class DumpInfo
{
	public static void main(String[] args) throws Exception
	{
		// Needs at least one argument, and the factory has read and checked the whole file before
		// anything is printed.
		Image image = new ImageFactory().getImage(new File(args[0]));
		System.out.println("System:     " + image.getSystemType() + " " + image.getSystemSubType());
		System.out.println("Processor:  " + image.getProcessorType() + " " + image.getProcessorSubType() + " x " + image.getProcessorCount());
		System.out.println("Memory:     " + image.getInstalledMemory() + " bytes");
		System.out.println("Created:    " + new java.util.Date(image.getCreationTime()));
		System.out.println("Host:       " + image.getHostName());
		for (Iterator addresses = image.getIPAddresses(); addresses.hasNext();) {
			System.out.println("Address:    " + addresses.next());
		}
		for (Iterator spaces = image.getAddressSpaces(); spaces.hasNext();) {
			ImageAddressSpace space = (ImageAddressSpace) spaces.next();
			System.out.println("Address space");
			for (Iterator sections = space.getImageSections(); sections.hasNext();) {
				ImageSection section = (ImageSection) sections.next();
				System.out.println("  section " + section.getName() + " at 0x" + Long.toHexString(section.getBaseAddress().getAddress())
					+ ", " + section.getSize() + " bytes");
			}
			for (Iterator processes = space.getProcesses(); processes.hasNext();) {
				ImageProcess process = (ImageProcess) processes.next();
				System.out.println("  process " + process.getID() + ": " + process.getCommandLine());
				for (Iterator threads = process.getThreads(); threads.hasNext();) {
					// The iterator may yield CorruptData as well as ImageThread, so id() decides
					// how each element prints instead of a cast.
					System.out.println("    thread " + id(threads.next()));
				}
				for (Iterator runtimes = process.getRuntimes(); runtimes.hasNext();) {
					Object runtime = runtimes.next();
					// A runtime that could not be read comes back as CorruptData, so it is printed
					// and skipped before the JavaRuntime casts below.
					if (runtime instanceof CorruptData) {
						System.out.println("    runtime: " + runtime);
						continue;
					}
					System.out.println("    Java runtime " + ((JavaRuntime) runtime).getVersion());
					for (Iterator threads = ((JavaRuntime) runtime).getThreads(); threads.hasNext();) {
						Object thread = threads.next();
						// A Java thread element that is not a JavaThread, such as CorruptData, is
						// printed as it stands.
						System.out.println("      Java thread " + (thread instanceof JavaThread
							? ((JavaThread) thread).getName() + " on " + id(((JavaThread) thread).getImageThread()) : thread));
					}
				}
			}
		}
	}

	/**
	 * Gives a native thread's ID, or the toString of anything else, so CorruptData prints as its
	 * reason.
	 */
	private static String id(Object thread) throws Exception
	{
		return thread instanceof ImageThread ? ((ImageThread) thread).getID() : String.valueOf(thread);
	}
}
