// Stand-in for the server API: messages are printed after the receiver's name.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	boolean isOp();

	boolean hasPermission(String permission);

	default void sendMessage(String message){
		System.out.println(getName() + ": " + message);
	}
}
