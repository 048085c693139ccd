/*
 * Runs the plug-in compiled into target/classes inside a StubServer and checks its default config,
 * help text, boost commands, changes to dropped experience and the repeating task. It checks these
 * through console output and through the YAML files written under a temporary plugins folder. Each
 * test sends lines through run(), which clears the captured standard output first and returns only
 * what that line printed, and file() reads a saved file or gives null. All tests share one server
 * and one plug-in, so each test uses its own player names. Any config value a test changes is
 * restored in a finally block.
 */
package me.test.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.StubServer;

// The server's API is static, so the plug-in is enabled once and each test has its own players.
public class XpBoostTest {
	@ClassRule
	public static TemporaryFolder plugins = new TemporaryFolder();
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private static StubServer server;

	@BeforeClass
	public static void enable() throws Exception{
		// Standard output is swapped before the server starts, so every sendMessage line and every
		// number printed for a kill line goes into out; autoflush keeps nothing waiting in the
		// stream.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		// target/classes must hold the compiled plug-in and its plugin.yml; file() reads under
		// "test/", so the plug-in's name in plugin.yml must be test.
		server = new StubServer(new File("target/classes"), plugins.getRoot());
	}

	// What the server prints for one console line.
	private static String run(String line){
		// Without the reset, each answer would also hold the output of every earlier line.
		out.reset();
		server.line(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static String file(String name) throws Exception{
		File file = new File(plugins.getRoot(), "test/" + name);
		// Null means the plug-in never wrote the file, which adminCommandsNeedOp relies on for
		// Lou.
		return file.exists() ? Files.readString(file.toPath()) : null;
	}

	private static void config(String key, Object value){
		// Only the loaded config in memory changes; nothing is saved, so the value lasts until a
		// finally block sets it back.
		server.getPlugin().getConfig().set(key, value);
	}

	@Test
	public void enablingWritesTheDefaults() throws Exception{
		assertEquals("OutPut To Console When Boost Runs Out: true\nLimit Of Multiplier in a Boost (0 is infinite): 0\nXp Boost Also Affect Death of Players: false\n", file("config.yml"));
	}

	@Test
	public void help(){
		String help = run("xpb");
		assertEquals(4, help.lines().filter(line -> line.startsWith("CONSOLE: §4/xpb")).count());
		assertEquals("Nia: §4/xpb check §3Shows the player how long their boost lasts\n", run("as Nia xpb"));
		assertEquals(1, run("xpb help").lines().count());
		assertTrue(run("xpb admin help").contains("infinite"));
		assertEquals(help, run("xpb admin other"));
	}

	@Test
	public void boostThenCheck() throws Exception{
		assertTrue(run("xpb admin boost Steve 3 2").endsWith("§6Steve §3To §63 §3Lenght: §62\n"));
		// Starting Time must be a 13-digit number, the size of a current millisecond timestamp.
		assertTrue(file("Players/Steve.yml").matches("Boost: 3\nLenght: 2\nStarting Time: \\d{13}\n"));
		assertTrue(run("xpb admin check Steve").endsWith("Multiplier Of: §63 §3Setted Amount of Hours: §52\n"));
		assertEquals("Steve: §3Your Boost Will Last: §62 §3Hour\n", run("as Steve xpb check"));
	}

	@Test
	public void boostWithoutHours() throws Exception{
		run("xpb admin boost Alex 2 0");
		assertTrue(run("xpb admin boost Alex 4").endsWith("§6Alex §3To §64 §3Lenght: §6\n"));
		assertEquals("Boost: 4\nLenght: 0\nStarting Time: 0\n", file("Players/Alex.yml"));
	}

	@Test
	public void clear() throws Exception{
		run("xpb admin boost Carl 2 1");
		run("xpb admin clear Carl");
		assertEquals("Boost: 0\nLenght: 0\nStarting Time: 0\n", file("Players/Carl.yml"));
	}

	@Test
	public void mobXpIsBoosted(){
		run("xpb admin boost Dora 3");
		// Dora kills a mob that drops 7; her boost of 3 makes it 7 × 3 = 21, while Ned has no
		// boost and keeps 7.
		assertEquals("21\n", run("kill Dora 7"));
		assertEquals("7\n", run("kill Ned 7"));
	}

	@Test
	public void playerXpIsBoostedOnceWhenTheOptionIsOn(){
		run("xpb admin boost Finn 3");
		// Gus is a player victim; with the option off the 5 stays. With it on, the event reaches
		// handlers for both death types, and 15 = 5 × 3 shows it is multiplied only once.
		assertEquals("5\n", run("kill Finn 5 Gus"));
		config("Xp Boost Also Affect Death of Players", true);
		try{
			assertEquals("15\n", run("kill Finn 5 Gus"));
		}finally{
			config("Xp Boost Also Affect Death of Players", false);
		}
	}

	@Test
	public void theMinuteTaskEndsRunOutBoostsOnly() throws Exception{
		run("xpb admin boost Hana 2 0");
		run("xpb admin boost Ivy 4");
		out.reset();
		// 1200 ticks are one minute at the stub's 20 ticks a second.
		for(int tick = 0; tick < 1200; tick++){
			Bukkit.getScheduler().tick();
		}
		// Only Hana, boosted for 0 hours, is ended. Ivy, boosted with no hour count, keeps boost
		// 4.
		assertEquals("BOOST ENDED OF: Hana.yml\n", out.toString(StandardCharsets.UTF_8));
		assertEquals("Boost: 0\nLenght: 0\nStarting Time: 0\n", file("Players/Hana.yml"));
		assertEquals("Boost: 4\nLenght: 0\nStarting Time: 0\n", file("Players/Ivy.yml"));
	}

	@Test
	public void limitOfMultiplier() throws Exception{
		config("Limit Of Multiplier in a Boost (0 is infinite)", 5);
		try{
			assertEquals("CONSOLE: §3Invalid Amount, Maxium Boost is §65\n", run("xpb admin boost Jon 6"));
			// A rejected boost still leaves a file that holds only Boost: 0; 137 checks the same
			// after a usage error.
			assertEquals("Boost: 0\n", file("Players/Jon.yml"));
			run("xpb admin boost Jon 5");
			assertEquals("Boost: 5\nLenght: 0\nStarting Time: 0\n", file("Players/Jon.yml"));
		}finally{
			config("Limit Of Multiplier in a Boost (0 is infinite)", 0);
		}
	}

	@Test
	public void missingOrNonNumericValuesAnswerTheUsage() throws Exception{
		String usage = "CONSOLE: §4Usage: /xpb admin boost <player> <multiplier> <hours>\n";
		assertEquals(usage, run("xpb admin boost Kim"));
		assertEquals(usage, run("xpb admin boost Kim x 1"));
		assertEquals("Boost: 0\n", file("Players/Kim.yml"));
	}

	@Test
	public void adminCommandsNeedOp() throws Exception{
		// Lou is not op, so both admin lines print nothing and write no player file.
		assertEquals("", run("as Lou xpb admin boost Lou 9"));
		assertEquals("", run("as Lou xpb admin other"));
		assertEquals(null, file("Players/Lou.yml"));
		run("op Lou");
		run("as Lou xpb admin boost Lou 9");
		assertEquals("Boost: 9\nLenght: 0\nStarting Time: 0\n", file("Players/Lou.yml"));
	}
}
