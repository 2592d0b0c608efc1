/*
 * Starts one of several IDEs as a separate process with an add-in enabled. The IDE is chosen from
 * two system properties, or, when the type property is absent, by probing the parent of the
 * working directory for known executables. main picks a runner (ProductUpdateRunner when the first
 * argument is the update flag, otherwise this class) and calls one start method. Each start method
 * builds the executable path from the IDE directory and the operating system, adds IDE-specific
 * options and hands off to launchIde, which starts the process and reports a failed start through
 * the log and a dialog. main then exits the JVM with status 0.
 */
package pelrerel;

import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

import common.log.Logger;
import common.process.ProcessLauncher;
import common.process.ProcessManager;

public class PelreRel implements IdeRunner
{
	/**
	 * Compared only with args[0] in main; when it matches, ProductUpdateRunner receives the start
	 * call instead of this class.
	 */
	public static final String productUpdateFlag = "-productupdate";
	/**
	 * System property whose value is compared against the type codes below; when it is absent,
	 * main falls back to probing directories.
	 */
	public static final String ideTypeProperty = "sde.idetype";
	public static final String idePathProperty = "sde.idepath";
	public static final String ideTypeEclipse = "sdeec";
	public static final String ideTypeWebSphere = "sdeecws";
	public static final String ideTypeJBuilder = "sdejb";
	public static final String ideTypeNetBeans = "sdenb";
	public static final String ideTypeIntelliJ = "sdeij";
	public static final String ideTypeJDeveloper = "sdejd";
	public static final String ideTypeWorkshop = "sdeww";

	/**
	 * Each class name becomes a -D system property set to "true" on the launched IDE's command
	 * line, or, for IntelliJ and Workshop, the name of a marker file created beside the
	 * executable.
	 */
	private static final String eclipseMainClass = "com.vp.vpsde.ec.VPSDEECMain";
	private static final String jBuilderInitClass = "com.vp.vpsde.jb.JBuilderInit";
	private static final String netBeansInitClass = "com.vp.vpsde.nb.NBInit";
	private static final String intelliJInitClass = "com.vp.vpsde.ij.VPSDEIJInit";
	private static final String jDeveloperAddinClass = "com.vp.vpsde.jd.SDEJDAddin";
	private static final String workshopInitClass = "com.vp.vpsde.ww.VPSDEWLInit";

	/**
	 * The command comes first and the arguments follow in order; null arguments give a command of
	 * one element. The launcher is told not to wait and not to redirect output, and an
	 * SdeStartListener bound to this runner is attached before start.
	 */
	protected void launchIde(String command, String workingDir, String[] arguments)
	{
		// prepare command
		Vector vec = new Vector();
		vec.add(command);
		if (arguments != null)
		{
			for (int i = 0; i < arguments.length; i++)
			{
				vec.add(arguments[i]);
			}
		}
		// For example, "/opt/eclipse/eclipse" with {"-clean"} gives ["/opt/eclipse/eclipse",
		// "-clean"].
		String[] args = (String[]) vec.toArray(new String[vec.size()]);

		for (int i = 0; i < args.length; i++)
		{
			Logger.debug(args[i]);
		}
		// completed preparing command

		StringBuffer sb = new StringBuffer(128);
		for (int i = 0; i < args.length; i++)
		{
			sb.append(args[i]);
			sb.append(" ");
		}
		Logger.debug(sb);

		ProcessLauncher process = ProcessManager.getInstance().createLauncher();
		process.setListener(new SdeStartListener(this));
		process.setCommand(args);
		process.setWorkingDirectory(workingDir);
		process.setWaitFor(false);
		process.setRedirectOutput(false);
		// A null return from start is the only failure signal checked; the dialog blocks until it
		// is dismissed, and only then are the command and working directory logged at error level.
		if (process.start() == null)
		{
			Logger.error("Failed to start SDE: ");
			JOptionPane.showMessageDialog(null, "Failed to start SDE, for more information, please read sdelanuncher.log in VPSuite's installation directory.");

			sb = new StringBuffer(128);
			for (int i = 0; i < args.length; i++)
			{
				sb.append(args[i]);
				sb.append(" ");
			}
			Logger.error("Working Directory: " + workingDir + "\r\n" + sb.toString());
		}
	}

	public void startEclipse(String ideDir)
	{
		// Windows is detected by a case-insensitive substring match on os.name; every other system
		// takes the extension-less branch.
		boolean windows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;

		String parentDir = ideDir;

		String filePath;

		if (windows)
		{
			filePath = parentDir + File.separator + "eclipse.exe";
			// Fallbacks are eclipse, then myeclipse, then myeclipseforspring, each taken only if
			// it exists; if none exists, the path stays the plain eclipse name and launchIde
			// reports the failure.
			if (!(new File(filePath).exists()))
			{
				String tmpPath = parentDir + File.separator + "myeclipse.exe";
				if (new File(tmpPath).exists())
				{
					filePath = tmpPath;
				}
			}

			// Tests whichever path the previous step left, so a myeclipse executable that was
			// found is kept and this step is skipped.
			if (!(new File(filePath).exists()))
			{
				String tmpPath = parentDir + File.separator + "myeclipseforspring.exe";
				if (new File(tmpPath).exists())
				{
					filePath = tmpPath;
				}
			}
		} else
		{
			filePath = parentDir + File.separator + "eclipse";
			if (!(new File(filePath).exists()))
			{
				String tmpPath = parentDir + File.separator + "myeclipse";
				if (new File(tmpPath).exists())
				{
					filePath = tmpPath;
				}
			}

			if (!(new File(filePath).exists()))
			{
				String tmpPath = parentDir + File.separator + "myeclipseforspring";
				if (new File(tmpPath).exists())
				{
					filePath = tmpPath;
				}
			}
		}
		// Options after -vmargs go to the JVM that Eclipse starts, so the heap sizes and the
		// add-in property apply to the IDE's VM.
		launchIde(filePath, parentDir, new String[]
				{ "-clean", "-vmargs", "-Xms256m", "-Xmx768m", "-XX:MaxPermSize=256m", "-Dsun.java2d.d3d=false", "-D" + eclipseMainClass + "=" + Boolean.TRUE.toString() });
	}

	public void startWebSphere(String ideDir)
	{
		boolean windows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;

		String parentDir = ideDir;

		String filePath;

		if (windows)
		{
			filePath = parentDir + File.separator + "wsappdev.exe";
		} else
		{
			filePath = parentDir + File.separator + "wsappdev";
		}

		// No existence check here; a missing wsappdev surfaces only as a failed start in
		// launchIde.
		launchIde(filePath, parentDir, new String[]
				{ "-clean", "-vmargs", "-Xms256m", "-Xmx768m", "-D" + eclipseMainClass + "=" + Boolean.TRUE.toString() });
	}

	public void startJBuilder(String ideDir)
	{
		boolean windows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;

		// The bin folder serves both as the executable's location and as the working directory.
		String parentDir = ideDir + File.separator + "bin";

		String filePath;

		if (windows)
		{
			filePath = parentDir + File.separator + "JBuilderW.exe";
		} else
		{
			filePath = parentDir + File.separator + "jbuilder";
		}

		// If either bitmap is present, the options are passed as they are; otherwise each one gets
		// the -J prefix, for example -Xmx768m becomes -J-Xmx768m.
		boolean jBuilder2005Or2006 = new File(parentDir, "jbuilder_2005.bmp").exists() || new File(parentDir, "jbuilder_2006.bmp").exists();

		String[] args = (jBuilder2005Or2006) ? new String[]
		{ "-Xms256m", "-Xmx768m", "-D" + jBuilderInitClass + "=" + Boolean.TRUE.toString() } : new String[]
				{ "-J-Xms256m", "-J-Xmx768m", "-J-D" + jBuilderInitClass + "=" + Boolean.TRUE.toString() };

		launchIde(filePath, parentDir, args);
	}

	public void startNetBeans(String ideDir)
	{
		boolean windows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;

		String parentDir = ideDir + File.separator + "bin";

		String filePath;

		if (windows)
		{
			// Falls back to netbeans.exe without checking that it exists.
			filePath = parentDir + File.separator + "runidew.exe";
			if (!new File(filePath).exists())
			{
				filePath = parentDir + File.separator + "netbeans.exe";
			}
		} else
		{
			filePath = parentDir + File.separator + "runide.sh";
			if (!new File(filePath).exists())
			{
				filePath = parentDir + File.separator + "netbeans";
			}
		}

		launchIde(filePath, parentDir, new String[]
				{ "-J-Xms256m", "-J-Xmx768m", "-J-D" + netBeansInitClass + "=" + Boolean.TRUE.toString() });
	}

	public void startIdea(String ideDir)
	{
		boolean windows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;

		String parentDir = ideDir + File.separator + "bin";

		String filePath;

		if (windows)
		{
			filePath = parentDir + File.separator + "Idea.exe";
			if (!new File(filePath).exists())
			{
				if (new File(parentDir + File.separator + "Studio.exe").exists())
					filePath = parentDir + File.separator + "Studio.exe";
			}
		} else
		{
			// The first candidate is a bundle path directly under ideDir rather than under bin;
			// bin/idea.sh and bin/idea are tried after it.
			filePath = ideDir + File.separator + "Contents" + File.separator + "MacOS" + File.separator + "idea";
			if (!new File(filePath).exists())
			{
				filePath = parentDir + File.separator + "idea.sh";
				if (!new File(filePath).exists())
				{
					filePath = parentDir + File.separator + "idea";
				}
			}

			// Studio variants are tried only when no idea executable was found, in the order
			// bundle, studio.sh, studio; if none exists, the path stays bin/idea.
			if (!new File(filePath).exists())
			{
				if (new File(ideDir + File.separator + "Contents" + File.separator + "MacOS" + File.separator + "studio").exists())
				{
					filePath = ideDir + File.separator + "Contents" + File.separator + "MacOS" + File.separator + "studio";
				} else if (new File(parentDir + File.separator + "studio.sh").exists())
				{
					filePath = parentDir + File.separator + "studio.sh";
				} else if (new File(parentDir + File.separator + "studio").exists())
				{
					filePath = parentDir + File.separator + "studio";
				}
			}
		}

		// marker file named after the init class, created in the IDE's bin folder
		File f = new File(parentDir + File.separator + intelliJInitClass);
		// The marker is created only when it is missing. A creation error is shown as a dialog
		// with its stack trace, and the launch still goes ahead.
		if (!f.exists())
		{
			try
			{
				f.createNewFile();
			} catch (Exception e)
			{
				String errorMessage = e.toString() + "\n";
				StackTraceElement[] stack = e.getStackTrace();
				for (int i = 0; i < stack.length; i++)
				{
					errorMessage += stack[i] + "\n";
				}
				JOptionPane.showMessageDialog(null, errorMessage);
			}
		}

		// No arguments are passed, so the marker file is the only IDE-specific input this method
		// prepares.
		launchIde(filePath, parentDir, null);
	}

	public void startJDeveloper(String ideDir)
	{
		boolean windows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;

		// The executable lives two levels below ideDir, so callers pass the installation root.
		String parentDir = ideDir + File.separator + "jdev" + File.separator + "bin";

		String filePath;

		if (windows)
		{
			filePath = parentDir + File.separator + "jdev.exe";
		} else
		{
			filePath = parentDir + File.separator + "jdev";
		}

		launchIde(filePath, parentDir, new String[]
				{ "-J-Xms256m", "-J-Xmx768m", "-J-D" + jDeveloperAddinClass + "=" + Boolean.TRUE.toString() });
	}

	public void startWorkshop(String ideDir)
	{
		boolean windows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;

		String parentDir = ideDir;

		String filePath;

		if (windows)
		{
			filePath = parentDir + File.separator + "Workshop.exe";
		} else
		{
			filePath = parentDir + File.separator + "Workshop.sh";
		}

		// marker file named after the init class, created in the IDE's folder
		File f = new File(parentDir + File.separator + workshopInitClass);
		// Same marker handling as startIdea: created if missing, and an error is shown without
		// stopping the launch.
		if (!f.exists())
		{
			try
			{
				f.createNewFile();
			} catch (Exception e)
			{
				String errorMessage = e.toString() + "\n";
				StackTraceElement[] stack = e.getStackTrace();
				for (int i = 0; i < stack.length; i++)
				{
					errorMessage += stack[i] + "\n";
				}
				JOptionPane.showMessageDialog(null, errorMessage);
			}
		}

		launchIde(filePath, parentDir, null);
	}

	public static void main(String[] args)
	{
		try
		{
			// A debug.uml file in the current working directory switches logging to
			// DebugLogHandler with debug output on.
			File dbg = new File("debug.uml");
			if (dbg.exists())
			{
				Logger.setHandler(new DebugLogHandler());
				Logger.setDebugEnabled(true);
			}

			IdeRunner runner;
			if ((args != null) && (args.length > 0) && (args[0].equals(productUpdateFlag)))
			{
				runner = new ProductUpdateRunner();
			} else
			{
				runner = new PelreRel();
			}

			String ideType = System.getProperty(ideTypeProperty);
			Logger.debug("runner.setting: " + (ideType != null));
			if (ideType != null)
			{
				try
				{
					// If this property is unset, idePath is null, and string concatenation in the
					// start methods turns it into the literal text "null" in the built paths.
					String idePath = System.getProperty(idePathProperty);
					if (ideType.equals(ideTypeEclipse))
					{
						Logger.debug("start sdeec: " + idePath);
						runner.startEclipse(idePath);
					} else if (ideType.equals(ideTypeWebSphere))
					{
						Logger.debug("start sdeec-websphere: " + idePath);
						runner.startWebSphere(idePath);
					} else if (ideType.equals(ideTypeJBuilder))
					{
						Logger.debug("start sdejb: " + idePath);
						runner.startJBuilder(idePath);
					} else if (ideType.equals(ideTypeNetBeans))
					{
						Logger.debug("start sdenb: " + idePath);
						runner.startNetBeans(idePath);
					} else if (ideType.equals(ideTypeIntelliJ))
					{
						Logger.debug("start sdeij: " + idePath);
						runner.startIdea(idePath);
					} else if (ideType.equals(ideTypeJDeveloper))
					{
						Logger.debug("start sdejd: " + idePath);
						runner.startJDeveloper(idePath);
					} else if (ideType.equals(ideTypeWorkshop))
					{
						Logger.debug("start sdeww: " + idePath);
						runner.startWorkshop(idePath);
					} else
					{
						// An unrecognized type code only shows a dialog; no start method is
						// called.
						JOptionPane.showMessageDialog(null, "Start failed: \n   Unknown SDE: " + ideType);
					}
				} catch (Exception e)
				{
					String errorMessage = "Start failed: \n   " + e.getClass().getName() + " : " + e.toString();
					StackTraceElement[] stack = e.getStackTrace();
					for (int i = 0; i < stack.length; i++)
					{
						errorMessage += "\n      " + stack[i];
					}
					JOptionPane.showMessageDialog(null, errorMessage);
				}
			} else
			{
				try
				{
					// Probing starts from the parent of user.dir, and the first match wins in the
					// order Eclipse, JBuilder, NetBeans, IntelliJ, JDeveloper, Workshop.
					File f = new File(System.getProperty("user.dir"));
					f = f.getParentFile();

					File f2;

					f2 = new File(f, "eclipse.exe");
					if (f2.exists() || new File(f, "eclipse").exists())
					{
						runner.startEclipse(f.getAbsolutePath());
					} else
					{
						f2 = new File(f, "JBuilderW.exe");

						if (f2.exists() || new File(f, "jbuilder").exists())
						{
							// The start methods for JBuilder, NetBeans and IntelliJ append bin
							// themselves, so the parent is passed. For example, f = /opt/jb/bin
							// gives /opt/jb, which becomes /opt/jb/bin again.
							runner.startJBuilder(f.getParent());
						} else
						{
							f2 = new File(f, "runideW.exe");

							if (f2.exists() || new File(f, "runide.sh").exists() || new File(f, "netbeans.exe").exists() || new File(f, "netbeans").exists())
							{
								runner.startNetBeans(f.getParent());
							} else
							{
								f2 = new File(f, "Idea.exe");

								if (f2.exists() || new File(f, "idea.sh").exists() || new File(f, "idea").exists())
								{
									runner.startIdea(f.getParent());
								} else
								{
									f2 = new File(f, "jdev.exe");

									if (f2.exists() || new File(f, "jdevw.exe").exists() || new File(f, "jdev").exists())
									{
										// startJDeveloper appends jdev/bin, so the grandparent is
										// passed. For example, f = /opt/jd/jdev/bin gives /opt/jd.
										runner.startJDeveloper(f.getParentFile().getParent());
									} else
									{
										f2 = new File(f, "Workshop.exe");

										if (f2.exists() || new File(f, "Workshop.sh").exists())
										{
											// Eclipse and Workshop use the directory itself, since
											// their start methods append nothing.
											runner.startWorkshop(f.getAbsolutePath());
										} else
										{
											JOptionPane.showMessageDialog(null, "Start failed: \n   Unknown SDE... ");
										}
									}
								}
							}
						}
					}
				} catch (Exception e)
				{
					String errorMessage = "Start failed: \n   " + e.getClass().getName() + " : " + e.toString();
					StackTraceElement[] stack = e.getStackTrace();
					for (int i = 0; i < stack.length; i++)
					{
						errorMessage += "\n      " + stack[i];
					}
					JOptionPane.showMessageDialog(null, errorMessage);
				}
			}
		} catch (Throwable t)
		{
			// Anything that escapes the inner handlers is logged only at debug level, so with
			// debug off it passes silently.
			Logger.debug(t);
		}

		// Exits with status 0 whatever the outcome, which also ends the Swing event thread that
		// any dialog may have started.
		System.exit(0);
	}
}
