/*
 * Bukkit plugin that reads up to 64 lines from plugins/VoteLinks/URLs.txt and shows them to
 * players through the vote command. onEnable first writes a default file if none exists, then
 * loads it. loadConfig fills the static lines array and the matching color array, stripping an
 * optional leading '&' code from each line. onCommand lists the stored lines in their colours when
 * given no arguments, and handles the reload and about subcommands.
 */
package net.oblavex.jnk.votelinks;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public final class VoteLinks extends JavaPlugin {
	
	/**
	 * lines[i] and color[i] describe the same file line. A null entry marks the end of the loaded
	 * text, and listing stops at the first null; file lines past 64 are ignored.
	 */
	public static String lines[] = new String[64];
	/**
	 * 'x' means the line had no '&' prefix and 'q' means an unrecognised code; getColor shows both
	 * as white.
	 */
	public static char color[] = new char[64];
	
	private static final String verString = "v1.0.3";
	private static final String plugName = "[VoteLinks] ";
	File dir = new File("plugins/VoteLinks");
	File path = new File("plugins/VoteLinks/URLs.txt");
	
	private static final String noPermErr = "You don't have permission to use " +
			"this command. Please contact your server administrator.";
	private static final String configErrRead = "Exception occurred while " +
			"attempting to read configuration file!";
	private static final String configErrWrite = "Failed to generate " +
			"default configuration file!";
	private static final String configSucWrite = "Generated default " +
			"configuration file!";
	/**
	 * loadConfig skips no lines, so both lines of this text are listed until the file is edited.
	 */
	private static final String defaultConfigMsg = "# VoteLinks " + verString + ". " +
			"\r\nDefault Configuration File. Please define URLs here.";
	private static final String onLoad = "Reading URLs.txt...";
	private static final String onDisable = "VoteLinks " + verString + " shutting down...";
	private static final String sucReload = "VoteLinks configuration " +
			"reloaded successfully!";
	private static final String failReload = "An error occurred while " +
			"attempting to reload the configuration. :(";
	private static final String cmdErr = "Improper syntax or undefined " +
			"command.";
	
	@Override
	public void onEnable() {
		getLogger().info(onLoad);
		defaultConfiguration();
		loadConfig();
	}
	
	/**
	 * Creates the folder and file only when they are missing, so an existing file is never
	 * overwritten.
	 */
	public void defaultConfiguration() {
		FileWriter f = null;
		try {
			if (!dir.exists()) {
				dir.mkdir();
			}
			if (!path.exists()) {
				f = new FileWriter(path, true);
				f.write(defaultConfigMsg);
				f.close();
				getLogger().info(configSucWrite);
			}
		} catch (IOException e) {
			getLogger().severe(configErrWrite);
			e.printStackTrace();
		}
	}
	
	/**
	 * Every colour is reset to 'x' so codes from an earlier load do not carry over. Any exception,
	 * including a missing file, returns false. Only reload clears lines.
	 */
	public boolean loadConfig() {
		for (int i = 0; i < color.length; i++) {
			color[i] = 'x';
		}
		try (FileInputStream fstream = new FileInputStream(path)) {
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			for (int i = 0; i < lines.length; i++) {
				if ((strLine = br.readLine()) != null) {
					// A line may begin with an '&' color code, e.g. "&a"
					// A line of only "&" has no code and is kept as it is.
					if (strLine.startsWith("&") && strLine.length() > 1) {
						// For example, "&Avote here" stores 'a' and keeps "vote here", while
						// "&zvote" stores 'q' and keeps "vote".
						char code = strLine.charAt(1);
						if ((code >= '0' && code <= '9') || 
						     (code >= 'a' && code <= 'f') || code == 'k' || 
						      code == 'l' || code == 'm' || code == 'n' || 
						       code == 'o') {
							color[i] = code;
						} else if ((code >= 'A' && code <= 'F') || code == 'K' 
								|| code == 'L' || code == 'M' || code == 'N' 
								 || code == 'O') {
							code = Character.toLowerCase(code);
							color[i] = code;
						} else {
							color[i] = 'q';
						}
						strLine = strLine.substring(2);
					}
					lines[i] = strLine;
				} else {
					// At end of file the remaining entries keep whatever they already held.
					break;
				}
			}
			br.close();
		} catch (Exception e) {
			getLogger().severe(configErrRead);
			return false;
		}
		return true;
	}
	
	public boolean reload() {
		for (int i = 0; i < lines.length; i++) {
			lines[i] = null;
		}
		return loadConfig();
	}
	
	/**
	 * index must be 0 to 63. A stored code is always a lowercase letter or digit that getByChar
	 * accepts.
	 */
	public ChatColor getColor(int index) {
		if (color[index] == 'q' || color[index] == 'x') {
			return ChatColor.WHITE;
		}
		return ChatColor.getByChar(color[index]);
	}
	
	@Override
	public void onDisable() {
		getLogger().info(onDisable);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, 
			String commandLabel, String[] args) {
		// With no arguments, args[0] throws, and the catch treats that as having no parameters.
		boolean hasParameters = false;
		try {
			if (args[0] != null) {
				hasParameters = true;
			}
		} catch (Exception e) {
			hasParameters = false;
		}
		// Subcommand names are matched case-insensitively. reload needs the VoteLinks.reload
		// permission or op status.
		if (cmd.getName().equalsIgnoreCase("vote") && hasParameters) {
			if (args[0].equalsIgnoreCase("reload")) {
				if (sender.hasPermission("VoteLinks.reload") || sender.isOp()) {
					boolean success = reload();
					if (success) {
						sender.sendMessage(ChatColor.YELLOW + plugName + 
								ChatColor.DARK_RED + sucReload);
					} else {
						sender.sendMessage(ChatColor.YELLOW + plugName + 
								ChatColor.DARK_RED + failReload);
					}
				} else {
					sender.sendMessage(noPermErr);
				}
				return true;
			} else if (args[0].equalsIgnoreCase("about")) {
				sender.sendMessage(ChatColor.YELLOW + plugName + 
						ChatColor.DARK_RED + "VoteLinks " + verString + 
						" by ExampleAuthor.");
				return true;
			} else {
				sender.sendMessage(ChatColor.YELLOW + plugName + 
						ChatColor.DARK_RED + cmdErr);
				return true;
			}
		} else if (!hasParameters) {
			for (int i = 0; i < lines.length; i++) {
				if (lines[i] != null) {
					sender.sendMessage(ChatColor.YELLOW + plugName + 
							ChatColor.GOLD + "[" + (i+1) + "] " + getColor(i) + 
							lines[i]);
				} else {
					break;
				}
			}
		} else {
			// Reached only when a command other than vote has arguments. Returning false lets
			// Bukkit show its usage text.
			return false;
		}
		return true;
	}
}
