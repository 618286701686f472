/*
 * These tests expect each listed line of URLs.txt to carry a colour: an "&" code at a line's start
 * chooses it, and "§f" is used otherwise. ConsoleServer.run plays scripts of typed lines and
 * Runnable file writes, and the tests compare the printed output and the logged records.
 * emptyServer clears the file, the static VoteLinks.lines and the shared log before every test,
 * because each of these outlives a session.
 */
package net.oblavex.jnk.votelinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ConsoleServer;

// Drives VoteLinks through the stand-in console server, which loads it by this module's plugin.yml.
public class VoteLinksTest {
	
	/**
	 * This prefix begins each message the plugin sends. list adds it to every expected line.
	 */
	private static final String PREFIX = "§e[VoteLinks] ";
	private static final List<String> log = new ArrayList<>();
	// Held here so that the logger, and the filter that records what VoteLinks logs, outlive each session.
	private static final Logger logger = Logger.getLogger(VoteLinks.class.getName());
	/**
	 * This is the same relative plugins/ folder that ConsoleServer.run creates.
	 */
	private final File file = new File("plugins/VoteLinks/URLs.txt");
	
	@BeforeClass
	public static void listen() {
		// log.add returns true for an ArrayList, so the filter lets every record through after
		// recording it.
		logger.setFilter(record -> log.add(record.getMessage()));
	}
	
	// An empty server; the lines are static and would outlive the last session.
	@Before
	public void emptyServer() {
		file.delete();
		Arrays.fill(VoteLinks.lines, null);
		log.clear();
	}
	
	@Test
	public void firstStartWritesTheDefaultFileAndNeverOverwritesIt() throws Exception {
		// Even the default file's lines are expected to carry "§f", since they start with no "&"
		// code.
		assertEquals(list("§f# VoteLinks v1.0.3. ", "§fDefault Configuration File. Please define URLs here."), run("vote"));
		// At least two records must exist, and the first two must be the read notice and the
		// generation notice.
		assertEquals(Arrays.asList("Reading URLs.txt...", "Generated default configuration file!"), log.subList(0, 2));
		write("mine").run();
		log.clear();
		// An empty script only enables and disables the plugin, so the file written above must
		// remain "mine".
		run();
		assertEquals("mine", Files.readString(file.toPath()));
		assertFalse(log.contains("Generated default configuration file!"));
	}
	
	@Test
	public void voteListsTheFirst64LinesInOrder() throws Exception {
		String[] links = new String[70];
		for (int i = 0; i < links.length; i++) {
			links[i] = "https://example.org/" + i;
		}
		write(String.join("\n", links)).run();
		// Of the seventy links, only the first 64 are expected, each prefixed with "§f".
		assertEquals(list(Arrays.stream(links, 0, 64).map(link -> "§f" + link).toArray(String[]::new)), run("vote"));
	}
	
	@Test
	public void reloadReadsTheChangedFileForTheConsoleOnly() throws Exception {
		write("a\nb\nc\n").run();
		// The file is a, b, c at enable, and x is written before the first line is read. The
		// player's "/vote reload" is refused, and "vote" still shows a, b, c. The console's reload
		// loads x, which "vote" then shows. After the delete, the reload reports an error.
		assertEquals("You don't have permission to use this command. Please contact your server administrator.\n"
				+ list("§fa", "§fb", "§fc") + PREFIX + "§4VoteLinks configuration reloaded successfully!\n" + list("§fx")
				+ PREFIX + "§4An error occurred while attempting to reload the configuration. :(\n",
				run(write("x\n"), "/vote reload", "vote", "vote reload", "vote", (Runnable) file::delete, "vote reload"));
	}
	
	@Test
	public void aboutShowsTheVersion() throws Exception {
		assertEquals(PREFIX + "§4VoteLinks v1.0.3 by ExampleAuthor.\n", run("vote about"));
	}
	
	@Test
	public void anyOtherWordIsImproperSyntax() throws Exception {
		assertEquals(PREFIX + "§4Improper syntax or undefined command.\n", run("vote links"));
	}
	
	@Test
	public void stopLogsTheShutDown() throws Exception {
		run("stop");
		assertEquals("VoteLinks v1.0.3 shutting down...", log.get(log.size() - 1));
	}
	
	@Test
	public void colourCodesColourTheirLine() throws Exception {
		write("&aGreen\n&BAqua\n&zOdd\nPlain\n").run();
		// Trace: "&a" gives §a, and "&B" is expected as §b. "&z" is no colour, so it is dropped
		// and "§f" is used, as for "Plain". After the second rewrite, "&*" and "&[" are also
		// dropped and give "§f". A lone "&" stays as text, shown as "§f&".
		assertEquals(list("§aGreen", "§bAqua", "§fOdd", "§fPlain") + PREFIX + "§4VoteLinks configuration reloaded successfully!\n"
				+ list("§fGreen") + PREFIX + "§4VoteLinks configuration reloaded successfully!\n" + list("§fStar", "§fLink", "§f&", "§fafter"),
				run("vote", write("Green\n"), "vote reload", "vote", write("&*Star\n&[Link\n&\nafter\n"), "vote reload", "vote"));
	}
	
	/**
	 * This gives the expected output for lines listed from 1. For example, list("§fa") gives
	 * PREFIX + "§6[1] §fa\n".
	 */
	private static String list(String... lines) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			shown.append(PREFIX + "§6[" + (i + 1) + "] " + lines[i] + "\n");
		}
		return shown.toString();
	}
	
	/**
	 * The write is deferred so a script can change the file mid-session. Runnable cannot throw
	 * IOException, so it is wrapped.
	 */
	private Runnable write(String text) {
		return () -> {
			try {
				Files.writeString(file.toPath(), text);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		};
	}
	
	// Each string is a typed line; a Runnable runs when the server reaches it.
	private static String run(Object... input) throws Exception {
		Iterator<Object> next = Arrays.asList(input).iterator();
		BufferedReader in = new BufferedReader(Reader.nullReader()) {
			@Override
			public String readLine() {
				while (next.hasNext()) {
					Object line = next.next();
					if (line instanceof String) {
						return (String) line;
					}
					((Runnable) line).run();
				}
				return null;
			}
		};
		// The output is written and decoded as UTF-8 so "§" compares equal, and autoflush leaves
		// nothing buffered.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ConsoleServer.run(in, new PrintStream(out, true, StandardCharsets.UTF_8));
		return out.toString(StandardCharsets.UTF_8);
	}
}
