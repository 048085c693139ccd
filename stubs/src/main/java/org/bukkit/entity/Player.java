// Stand-in for the server API: an op has every permission.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player extends LivingEntity implements CommandSender {
	private final String name;
	private boolean op;

	public Player(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public boolean isOp(){
		return op;
	}

	public void setOp(boolean op){
		this.op = op;
	}

	public boolean hasPermission(String permission){
		return op;
	}
}
