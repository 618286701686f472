// Stand-in for the Bukkit API: only the members that VoteLinks calls.
package org.bukkit;

public final class ChatColor {
	
	public static final ChatColor DARK_RED = new ChatColor('4');
	public static final ChatColor GOLD = new ChatColor('6');
	public static final ChatColor YELLOW = new ChatColor('e');
	public static final ChatColor WHITE = new ChatColor('f');
	
	private final char code;
	
	private ChatColor(char code) {
		this.code = code;
	}
	
	// Colours '0' to '9' and 'a' to 'f' and formats 'k' to 'o'; null for any other code.
	public static ChatColor getByChar(char code) {
		return "0123456789abcdefklmno".indexOf(code) < 0 ? null : new ChatColor(code);
	}
	
	// A chat colour code is written as the section sign followed by the code, e.g. "§6" for GOLD.
	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
