// Stand-in for a Bukkit server: loads the plug-in in plugins/, passes it the commands typed on
// standard input and disables it on "stop" or at the end of input.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class ConsoleServer {
	
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
		run(new BufferedReader(new InputStreamReader(System.in)), System.out);
	}
	
	// The console is op and has every permission; a player (a line typed with '/') has neither.
	public static void run(BufferedReader in, PrintStream out) throws Exception {
		File plugins = new File("plugins");
		plugins.mkdirs();
		List<URL> jars = new ArrayList<>();
		for (File jar : plugins.listFiles((dir, name) -> name.endsWith(".jar"))) {
			jars.add(jar.toURI().toURL());
		}
		ClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), ConsoleServer.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream yml = loader.getResourceAsStream("plugin.yml")) {
			if (yml == null) {
				throw new IllegalStateException("No plug-in jar with a plugin.yml in plugins/");
			}
			description = new Yaml().load(yml);
		}
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.onEnable();
		String line;
		while ((line = in.readLine()) != null) {
			boolean player = line.startsWith("/");
			String[] words = line.substring(player ? 1 : 0).trim().split("\\s+");
			if (words[0].isEmpty()) {
				continue;
			}
			if (!player && words[0].equals("stop")) {
				break;
			}
			if (commands.containsKey(words[0].toLowerCase())) {
				// The boolean onCommand returns is ignored here, unlike Bukkit, which sends the
				// command's usage from plugin.yml when it is false.
				plugin.onCommand(new Sender(out, !player), new Command(words[0].toLowerCase()), words[0],
						Arrays.copyOfRange(words, 1, words.length));
			} else {
				out.println("Unknown command: " + words[0]);
			}
		}
		plugin.onDisable();
	}
	
	private static final class Sender implements CommandSender {
		
		private final PrintStream out;
		private final boolean op;
		
		Sender(PrintStream out, boolean op) {
			this.out = out;
			this.op = op;
		}
		
		public void sendMessage(String message) {
			out.println(message);
		}
		
		public boolean hasPermission(String name) {
			return op;
		}
		
		public boolean isOp() {
			return op;
		}
	}
}
