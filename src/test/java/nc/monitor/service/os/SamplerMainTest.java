/*
 * Runs the CPU and memory samplers as separate JVMs in the prepared working directory and checks
 * that each writes a first log named after the local host name. The loop polls for up to about ten
 * seconds, until both logs are non-empty. The processes are stopped before the contents are read.
 */
package nc.monitor.service.os;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import nc.monitor.TestEnv;

import org.junit.Test;

public class SamplerMainTest {

	@Test
	public void cpuAndMemoryMainsWriteTheirLogs() throws Exception {
		File work = TestEnv.prepare();
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process cpu = new ProcessBuilder("java", "-cp", cp, CPUMonitor.class.getName()).directory(work).start();
		Process mem = new ProcessBuilder("java", "-cp", cp, MemMonitor.class.getName()).directory(work).start();
		File cpuLog = new File(work, "logs/cpu/cpu-" + java.net.InetAddress.getLocalHost().getHostName() + ".log.0");
		File memLog = new File(work, "logs/memory/memory-" + java.net.InetAddress.getLocalHost().getHostName()
				+ ".log.0");
		for (int i = 0; i < 100 && !(cpuLog.length() > 0 && memLog.length() > 0); i++) {
			Thread.sleep(100);
		}
		cpu.destroy();
		mem.destroy();
		// A CPU record must start with "$$ts=", carry the "all" cpuid and end with a numeric idle
		// field.
		assertTrue(Files.readString(cpuLog.toPath()).matches("(?s)\\$\\$ts=.*\\$\\$cpuid=all\\$\\$user=.*idle=\\d+\\s*"));
		assertTrue(Files.readString(memLog.toPath()).startsWith("$$ts="));
	}
}
