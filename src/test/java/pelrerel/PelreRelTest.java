/*
 * Each test makes a fresh IDE folder holding stubs/ide/ide.sh under the program's name, runs main
 * in its own JVM with the IDE type and folder as system properties, and checks the command: and
 * directory: lines that are printed.
 */
package pelrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs main in a child JVM, as a user starts it, against IDE folders made in a temporary folder
 * whose programs are the stand-in script of stubs/ide, and reads back how they were started.
 */
public class PelreRelTest
{
	/**
	 * Shared by JBuilder, NetBeans and JDeveloper; each IDE's init property is appended to the
	 * trailing -J-D, giving for example -J-Dcom.vp.vpsde.nb.NBInit=true for NetBeans.
	 */
	private static final String optionsJ = " -J-Xms256m -J-Xmx768m -J-D";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File makeIde(String program) throws Exception
	{
		// A new folder for each call keeps the rows apart, and Files.copy without a replace option
		// throws on an existing file.
		File ide = temp.newFolder();
		File file = new File(ide, program);
		file.getParentFile().mkdirs();
		Files.copy(new File("stubs/ide/ide.sh").toPath(), file.toPath());
		// Without the execute bit the launch would fail instead of running the script.
		file.setExecutable(true);
		return ide;
	}

	private String run(File workDir, String ideType, File ide, String argument) throws Exception
	{
		Vector command = new Vector();
		command.add(new File(System.getProperty("java.home"), "bin" + File.separator + "java").getPath());
		command.add("-Djava.awt.headless=true");
		// With no type, neither property is set, so main must locate the IDE by itself.
		if (ideType != null)
		{
			command.add("-D" + PelreRel.ideTypeProperty + "=" + ideType);
			command.add("-D" + PelreRel.idePathProperty + "=" + ide.getPath());
		}
		command.add("-cp");
		command.add(new File("target/classes").getAbsolutePath());
		command.add(PelreRel.class.getName());
		if (argument != null)
		{
			command.add(argument);
		}
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(workDir);
		// Merging standard error lets the tests see the ERROR lines.
		builder.redirectErrorStream(true);
		Process process = builder.start();
		// The IDE script writes into the same pipe, so reading to its end takes its lines too.
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Draining the pipe before waitFor keeps a child with a lot of output from blocking on a
		// full pipe.
		for (int n = in.read(buffer); n != -1; n = in.read(buffer))
		{
			out.write(buffer, 0, n);
		}
		// Every run, failed launches included, must exit with 0.
		assertEquals(0, process.waitFor());
		return out.toString();
	}

	/**
	 * Each row: sde.idetype, the program in the IDE folder, the arguments it must get, a file to
	 * add beside it first, and the marker it must leave beside it.
	 */
	private void checkStarts(String[][] rows) throws Exception
	{
		for (int i = 0; i < rows.length; i++)
		{
			File ide = makeIde(rows[i][1]);
			File program = new File(ide, rows[i][1]);
			if (rows[i][3] != null)
			{
				// Made before the run, since the options depend on what lies beside the program.
				new File(program.getParentFile(), rows[i][3]).createNewFile();
			}
			String output = run(temp.getRoot(), rows[i][0], ide, null);
			// The whole line must match up to \n, so extra arguments fail; the sdenb row expects
			// the program path followed by optionsJ and com.vp.vpsde.nb.NBInit=true.
			assertTrue(output, output.contains("command: " + program + rows[i][2] + "\n"));
			// The IDE starts in the program's own folder, for example <ide>/jdev/bin for
			// JDeveloper.
			assertTrue(output, output.contains("directory: " + program.getParent() + "\n"));
			if (rows[i][4] != null)
			{
				assertTrue(rows[i][4], new File(program.getParentFile(), rows[i][4]).exists());
			}
		}
	}

	@Test
	public void startsEachIdeByType() throws Exception
	{
		// IDEA and Workshop get no arguments; each must instead leave a file named after its init
		// class beside the program.
		checkStarts(new String[][]
		{
				{ "sdeec", "eclipse", " -clean -vmargs -Xms256m -Xmx768m -XX:MaxPermSize=256m -Dsun.java2d.d3d=false -Dcom.vp.vpsde.ec.VPSDEECMain=true", null, null },
				{ "sdeecws", "wsappdev", " -clean -vmargs -Xms256m -Xmx768m -Dcom.vp.vpsde.ec.VPSDEECMain=true", null, null },
				{ "sdejb", "bin/jbuilder", optionsJ + "com.vp.vpsde.jb.JBuilderInit=true", null, null },
				{ "sdenb", "bin/netbeans", optionsJ + "com.vp.vpsde.nb.NBInit=true", null, null },
				{ "sdeij", "bin/idea.sh", "", null, "com.vp.vpsde.ij.VPSDEIJInit" },
				{ "sdejd", "jdev/bin/jdev", optionsJ + "com.vp.vpsde.jd.SDEJDAddin=true", null, null },
				{ "sdeww", "Workshop.sh", "", null, "com.vp.vpsde.ww.VPSDEWLInit" } });
	}

	@Test
	public void fallsBackToOtherProgramNamesAndOptions() throws Exception
	{
		// Eclipse also starts as myeclipse and IDEA as studio.sh, and JBuilder loses the -J
		// prefixes when jbuilder_2006.bmp sits beside it.
		checkStarts(new String[][]
		{
				{ "sdeec", "myeclipse", " -clean -vmargs -Xms256m -Xmx768m -XX:MaxPermSize=256m -Dsun.java2d.d3d=false -Dcom.vp.vpsde.ec.VPSDEECMain=true", null, null },
				{ "sdejb", "bin/jbuilder", " -Xms256m -Xmx768m -Dcom.vp.vpsde.jb.JBuilderInit=true", "jbuilder_2006.bmp", null },
				{ "sdeij", "bin/studio.sh", "", null, "com.vp.vpsde.ij.VPSDEIJInit" } });
	}

	@Test
	public void failedStartsAreReportedAndStartNothing() throws Exception
	{
		// An unknown type starts nothing, yet the run still exits with 0.
		String output = run(temp.getRoot(), "sdexx", temp.getRoot(), null);
		assertFalse(output, output.contains("command: "));

		// An empty folder has no program, so the launch fails and both error lines are expected.
		output = run(temp.getRoot(), "sdenb", temp.newFolder(), null);
		assertFalse(output, output.contains("command: "));
		assertTrue(output, output.contains("ERROR: java.io.IOException: Cannot run program"));
		assertTrue(output, output.contains("ERROR: Failed to start SDE: "));
	}

	@Test
	public void debugUmlWritesTheLaunchToTheLog() throws Exception
	{
		File ide = makeIde("bin/netbeans");
		File debugDir = temp.newFolder();
		// A debug.uml file in the working directory turns on debug logging into the log file
		// there.
		new File(debugDir, "debug.uml").createNewFile();
		run(debugDir, "sdenb", ide, null);
		String log = new String(Files.readAllBytes(new File(debugDir, DebugLogHandler.logFileName).toPath()));
		assertTrue(log, log.contains("DEBUG: runner.setting: true"));
		assertTrue(log, log.contains("DEBUG: start sdenb: " + ide));
		assertTrue(log, log.contains("DEBUG: " + new File(ide, "bin/netbeans") + optionsJ + "com.vp.vpsde.nb.NBInit=true"));
		assertTrue(log, log.contains("DEBUG: SDE started by pelrerel.PelreRel"));

		// Without debug.uml, nothing is logged at debug level and no log file appears.
		File plainDir = temp.newFolder();
		String output = run(plainDir, "sdenb", ide, null);
		assertFalse(output, output.contains("DEBUG"));
		assertFalse(new File(plainDir, DebugLogHandler.logFileName).exists());
	}

	@Test
	public void productUpdateLeavesItsMarker() throws Exception
	{
		File ide = makeIde("jdev/bin/jdev");
		// The flag is main's only argument, and the marker lands in jdev/bin, the program's
		// folder.
		String output = run(temp.getRoot(), "sdejd", ide, PelreRel.productUpdateFlag);
		assertTrue(output, output.contains("command: " + new File(ide, "jdev/bin/jdev")));
		assertTrue(new File(ide, "jdev/bin/productupdate").exists());

		ide = makeIde("jdev/bin/jdev");
		run(temp.getRoot(), "sdejd", ide, null);
		assertFalse(new File(ide, "jdev/bin/productupdate").exists());
	}

	@Test
	public void findsTheIdeAboveTheWorkingDirectory() throws Exception
	{
		File ide = makeIde("bin/netbeans");
		// Run from <ide>/bin/sde without properties, main must still find bin/netbeans two levels
		// up and start it with the NetBeans options.
		File workDir = new File(ide, "bin/sde");
		workDir.mkdirs();
		String output = run(workDir, null, null, null);
		assertTrue(output, output.contains("command: " + new File(ide, "bin/netbeans") + optionsJ + "com.vp.vpsde.nb.NBInit=true\n"));
	}
}
