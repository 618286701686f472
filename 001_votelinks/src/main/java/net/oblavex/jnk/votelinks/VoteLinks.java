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

public final class VoteLinks extends JavaPlugin{
	
	//Configuration storage, version & plugin prefix
	public static String[] lines = new String[64];
	private static final String verString = "v1.0.2";
	private static final String plugName = "[VoteLinks] ";
	
	//Directory variables
	File dir = new File("plugins/VoteLinks");
	File path = new File("plugins/VoteLinks/URLs.txt");
	
	//Error & Generic messages
	private static final String noPermErr = "You don't have permission to use this command. Please contact your server administrator.";
	private static final String configErrRead = "Exception occurred while attempting to read configuration file!";
	private static final String configErrWrite = "Failed to generate default configuration file!";
	private static final String configSucWrite = "Generated default configuration file!";
	/**
	 * The embedded line break makes the default file hold two lines, shown as entries [1] and [2].
	 */
	private static final String defaultConfigMsg = "# VoteLinks " + verString + ". \r\nDefault Configuration File. Please define URLs here.";
	private static final String onLoad = "Reading URLs.txt...";
	private static final String onDisable = "VoteLinks " + verString + " shutting down...";
	private static final String sucReload = "VoteLinks configuration reloaded successfully!";
	private static final String cmdErr = "Improper syntax or undefined command.";
	private static final String failReload = "An error occurred while attempting to reload the configuration. :(";
	
	//On Loading...
	public void onEnable(){
	
		//Obtain URLs.txt's entries and
		//generate default configuration file if one is non-existent.
		getLogger().info(onLoad);
		
		// The default file is written first so that loadConfig finds a file on the very first
		// start.
		defaultConfiguration();
		loadConfig();
	}
	
	//Does a quick scan to see if any configuration files exist.
	//If not, then it generates one.
	public void defaultConfiguration(){
		
		FileWriter f = null;
		
		try{
			if (!dir.exists()){dir.mkdir();}
			
			if (!path.exists()){
				f = new FileWriter(path, true);
				f.write(defaultConfigMsg);
				f.close();
				getLogger().info(configSucWrite);
			}
		}
		catch (IOException e){
			getLogger().severe(configErrWrite);
			e.printStackTrace();
		}
	}
	
	//Reads the configuration file, and loads all the information in a storage array
	//so it can be accessed.
	public boolean loadConfig(){
		
		//Creating the data streams...
		try{
			FileInputStream fstream = new FileInputStream(path);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			
			String strLine;
			
			//Storing the contents of the config in the specially allocated array
			for (int i=0;i<lines.length;i++){
				// Only the first 64 file lines are kept. Each is numbered from 1, so the third
				// line is stored as "[3] " plus its text.
				if ((strLine = br.readLine()) != null){lines[i] = "[" + (i+1) + "] " + strLine;}
				else{break;}
			}
			br.close();
			}
		catch (Exception e){
			getLogger().severe(configErrRead);
			// On failure the array may be left partly filled or, after a reload, empty.
			return false;
		}
		return true;
	}
	
	//This method is meant to reload the configuration into memory.
	public boolean reload(){
		//Resetting data holding array...
		for (int i=0;i<lines.length;i++){
			// Clearing is needed because the listing stops at the first null. Without it, a
			// shorter file would leave stale entries from the previous load after its last line.
			lines[i] = null;
		}
		
		return loadConfig();
	}
	
	public void onDisable(){
	
		getLogger().info(onDisable);
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		
		boolean hasParameters = false;
		
		try{
			// An empty args array throws here, and the catch treats that as having no parameters.
			if (args[0] != null){hasParameters = true;}
		}
		catch (Exception e){
			hasParameters = false;
		}
		
		if (cmd.getName().equalsIgnoreCase("vote") && hasParameters){
		
			//Subcommands:
			
			//RELOAD================================================
			if (args[0].equalsIgnoreCase("reload")){
				
				// Operators pass even without the permission node.
				if (sender.hasPermission("VoteLinks.reload") || sender.isOp()){
					boolean success = reload();
					if (success){
						sender.sendMessage(ChatColor.YELLOW + plugName + ChatColor.DARK_RED + sucReload);
					}
					else{
						sender.sendMessage(ChatColor.YELLOW + plugName + ChatColor.DARK_RED + failReload);
					}
					return true;
				}
				else{
					sender.sendMessage(noPermErr);
					return true;
				}
			}
			if (args[0].equalsIgnoreCase("about")){
				
				sender.sendMessage(ChatColor.YELLOW + plugName + ChatColor.DARK_RED +  "VoteLinks " + verString + " by ExampleDev.");
				return true;
			}
			else{
				// Unknown subcommands still return true, so Bukkit shows this message rather than
				// the usage text.
				sender.sendMessage(ChatColor.YELLOW + plugName + ChatColor.DARK_RED + cmdErr);
				return true;
			}
		}
		else if (!hasParameters){
			// This relies on entries being filled contiguously from index 0, as loadConfig does.
			for (int i=0;i<lines.length;i++){
				if (lines[i] != null){
					sender.sendMessage(ChatColor.YELLOW + plugName + ChatColor.GOLD + lines[i]);
				}
				else{
					break;
				}
			}
			return true;
		}
		else{
			return false;
		}
	}
}
