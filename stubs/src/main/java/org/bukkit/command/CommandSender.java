// Stand-in for the Bukkit API: only the members that VoteLinks calls.
package org.bukkit.command;

public interface CommandSender {
	
	void sendMessage(String message);
	
	boolean hasPermission(String name);
	
	boolean isOp();
}
